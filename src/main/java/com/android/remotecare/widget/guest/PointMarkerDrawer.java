/*
 * Shows one marker image at the latest enqueued point. enqueue queues each event's position under
 * a lock and calls start. draw polls points, sizes the marker to the bitmap's size times getScale,
 * clears the whole canvas and draws the marker with its top-left corner at the point. So only the
 * newest marker stays visible. stop sets interrupted and empties the queue before stopping.
 */
package com.android.remotecare.widget.guest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.remotecare.qiku.R;

import java.util.LinkedList;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public final class PointMarkerDrawer extends RenderThread {
    private final int markerAlpha = 128;
    private final Object queueLock = new Object();
    private LinkedList pendingPoints = new LinkedList();
    /**
     * Reused for every point; draw resets its position and size each time.
     */
    private Rect markerBounds = new Rect();

    private final Paint paint;
    private final Bitmap markerBitmap;
    private final Rect sourceBounds;

    public PointMarkerDrawer(Context context,
            RenderSurface surface) {
        super(context, surface);

        this.paint = new Paint();
        // Alpha 128 of 255 draws the marker about half transparent.
        this.paint.setAlpha(this.markerAlpha);

        Drawable drawable = context.getResources().getDrawable(
                R.drawable.point_normal);
        drawable.setAlpha(this.markerAlpha);
        this.markerBitmap = ((BitmapDrawable) drawable).getBitmap();

        this.sourceBounds = new Rect(0, 0, this.markerBitmap.getWidth(),
                this.markerBitmap.getHeight());
    }

    private PointSample pollPendingPoint() {
        synchronized (this.queueLock) {
            return (PointSample) this.pendingPoints.poll();
        }
    }

    public final void enqueue(SimpleMotionEvent event) {
        PointSample point = new PointSample();

        point.x = event.getX();
        point.y = event.getY();
        synchronized (queueLock) {
            this.pendingPoints.add(point);
        }
        start();
    }

    @Override
    public final void stop() {
        this.interrupted = true;
        synchronized (queueLock) {
            this.pendingPoints.clear();
        }
        super.stop();
    }

    @Override
    final void draw() {
        this.interrupted = false;
        while (true) {
            PointSample point = pollPendingPoint();
            if ((point == null) || this.interrupted)
                return;

            // offsetTo moves only left and top; right and bottom are rebuilt from the scaled size,
            // so a 40x40 marker at scale 1.5 placed at (100, 200) covers (100, 200, 160, 260).
            this.markerBounds.offsetTo(Math.round(point.x),
                    Math.round(point.y));
            float scale = getScale();
            int width = Math.round(scale * sourceBounds.width());
            int height = Math.round(scale * sourceBounds.height());
            markerBounds.right = (width + markerBounds.left);
            markerBounds.bottom = (height + markerBounds.top);

            Canvas canvas = getCanvas();
            if (canvas != null)
            {
                // Clearing first erases the previous marker, so points do not pile up the way
                // strokes do.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(markerBitmap, sourceBounds, markerBounds, paint);
            }
            unlockCanvas();
        }
    }
}
