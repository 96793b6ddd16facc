/*
 * Draws the remote image and its nine-patch shadow onto a plain background, using rects held by
 * the remote view. layoutContent places displayRect within the view's width and height and keeps
 * clipRect, the shadow bounds, 10 px outside it. onSizeChanged stores the new sizes, rescales when
 * there is a bitmap, calls onDoubleTap on the remote view and then lays out. Touches go to the
 * remote view's touch router while the view is attached.
 */
package com.android.remotecare.widget.guest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.android.remotecare.qiku.R;

final class ShadowView extends View {
    private final Paint paint = new Paint();
    private final NinePatchDrawable shadowDrawable;
    private boolean detached;
    final RemoteView remoteView;

    public ShadowView(RemoteView remoteView, Context context) {
        super(context);

        this.shadowDrawable = ((NinePatchDrawable) getResources().getDrawable(
                R.drawable.shadow));
        this.remoteView = remoteView;
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
        setOnTouchListener(remoteView.touchRouter);
    }

    // Centers the image when it fits, otherwise keeps a 10px margin; the shadow rect follows
    public final void layoutContent() {
        int width = remoteView.displayRect.width();
        // Example: in a view 800 wide, an image 600 wide fits with 20 to spare, so left becomes
        // 100 and the shadow starts at 90.
        if (width + 20 <= remoteView.layoutWidth) {
            remoteView.displayRect.left = ((remoteView.layoutWidth - width) / 2);
            remoteView.clipRect.left = (remoteView.displayRect.left - 10);
        } else if (remoteView.displayRect.left > 10) {
            remoteView.displayRect.left = 10;
            remoteView.clipRect.left = 0;
        } else {
            // Too wide with left at or below 10: if the right edge stops short of 10 px from the
            // view's edge, slide right to close the gap; e.g. view 800, left -300 and right 700
            // give a gap of 90 and a new left of -210.
            int rightGap = remoteView.layoutWidth - remoteView.displayRect.right - 10;
            if (rightGap > 0) {
                remoteView.displayRect.left += rightGap;
                remoteView.clipRect.left += rightGap;
            }
        }

        // The vertical pass repeats the same three cases with top, bottom and layoutHeight.
        int height = remoteView.displayRect.height();
        if (height + 20 <= remoteView.layoutHeight) {
            remoteView.displayRect.top = ((remoteView.layoutHeight - height) / 2);
            remoteView.clipRect.top = (remoteView.displayRect.top - 10);
        } else if (remoteView.displayRect.top > 10) {
            remoteView.displayRect.top = 10;
            remoteView.clipRect.top = 0;
        } else {
            int bottomGap = remoteView.layoutHeight - remoteView.displayRect.bottom - 10;
            if (bottomGap > 0) {
                remoteView.displayRect.top += bottomGap;
                remoteView.clipRect.top += bottomGap;
            }
        }

        // Right and bottom follow the moved left and top, so the size is kept; the shadow extends
        // 10 px past the image on those sides too.
        remoteView.displayRect.right = (width + remoteView.displayRect.left);
        remoteView.displayRect.bottom = (height + remoteView.displayRect.top);
        remoteView.clipRect.right = (10 + remoteView.displayRect.right);
        remoteView.clipRect.bottom = (10 + remoteView.displayRect.bottom);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
        setOnTouchListener(remoteView.touchRouter);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        // Touches stop reaching this view once it is detached; onAttachedToWindow sets the
        // listener again.
        setOnTouchListener(null);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.drawColor(-2039584);
        // Without an image, or once detached, only the background is painted.
        if ((!remoteView.hasBitmap()) || (this.detached))
            return;

        this.shadowDrawable.setBounds(remoteView.clipRect);
        this.shadowDrawable.draw(canvas);
        // imageRect selects the source part of the bitmap and displayRect its place in the view,
        // so changing displayRect moves or scales the drawn image.
        canvas.drawBitmap(remoteView.bitmap, remoteView.imageRect,
                remoteView.displayRect, this.paint);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || (remoteView.bitmap == null)) {
            return;
        }
        
        remoteView.updateScale();
    }

    /**
     * 画面の回転時にも発生
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        remoteView.layoutWidth = w;
        remoteView.viewWidth = remoteView.layoutWidth;
        remoteView.layoutHeight = h;
        remoteView.viewHeight = remoteView.layoutHeight;

        if (remoteView.bitmap != null)
            remoteView.updateScale();

        remoteView.onDoubleTap();
        // Runs after the sizes are stored, so the layout uses the new layoutWidth and layoutHeight.
        layoutContent();
        postInvalidate();
    }
}
