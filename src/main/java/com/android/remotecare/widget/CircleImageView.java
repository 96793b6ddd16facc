/*
 * Draws its image clipped to a circle centred in the view, with an optional ring drawn around it.
 * The constructor reads the ring width and colour from style attributes. onDraw rebuilds the clip
 * path for the current size on every frame, draws the image inside it, and then strokes the ring
 * outside the clip.
 */
package com.android.remotecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.remotecare.res.Styleable;

/**
 * An ImageView whose picture is clipped to the largest circle that fits in it, inside a ring of
 * civ_border_width in civ_border_color (no ring by default).
 */
public class CircleImageView extends ImageView {
    private final Path circle = new Path();
    /**
     * Set to stroke mode with the ring width, so drawCircle paints only an outline.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CircleImageView, defStyle, 0);
        // Defaults to 0, and a width of 0 skips the ring entirely in onDraw.
        borderWidth = a.getDimensionPixelSize(Styleable.CircleImageView_civ_border_width, 0);
        borderPaint.setColor(a.getColor(Styleable.CircleImageView_civ_border_color, Color.BLACK));
        // The TypedArray is recycled only after both values are read from it.
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is half the shorter side. Example: a 200 by 100 view gives centre (100, 50)
        // and radius 50.
        final float radius = Math.min(cx, cy);
        // The one Path is reused across frames, so it is cleared before the circle for this size
        // is added.
        circle.reset();
        // The image is shrunk by the full border width. With radius 50 and a border of 4, the
        // image is clipped to radius 46.
        circle.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
        // save and restore limit the clip to the image, so the ring drawn afterwards is not cut
        // off.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // The stroke is centred on radius minus half the width. Example: 50 - 2 = 48 with
            // width 4 covers radii 46 to 50, meeting the image edge exactly.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
