/*
 * Previews a stroke as translucent red marks built from queued motion events. enqueue copies each
 * event's action and position into a queue under queueLock and calls start. draw drains the queue,
 * adding a dot on down and a line from the previous sample on move or up to an off-screen bitmap,
 * then copies that bitmap onto the canvas from getCanvas. stop marks the drawer interrupted,
 * empties the queue and recycles the bitmap. The next enqueue then creates a new bitmap sized to
 * getBounds and resets the stroke state.
 */
package com.android.remotecare.widget.guest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.LinkedList;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public final class PaintPreviewDrawer extends RenderThread {
    private static final String TAG = "PaintPreviewDrawer";

    /**
     * Width at scale 1; updateStrokeWidth multiplies it by getScale, so scale 0.5 gives 2.5.
     */
    private final float baseStrokeWidth = 5.0f;
    private final int brushAlpha = 128;

    /**
     * Guards pendingEvents, which enqueue, stop and draw all touch.
     */
    private final Object queueLock = new Object();
    private LinkedList pendingEvents = new LinkedList();
    /**
     * Set by down and move, cleared by up; with lastX and lastY it tells hasMoved whether a
     * segment can join the previous sample.
     */
    private boolean drawing = false;
    private float lastX = 0.0f;
    private float lastY = 0.0f;

    private final Paint paint;
    private Bitmap offScreenBitmap = null;
    private Canvas offScreenCanvas = null;

    public PaintPreviewDrawer(Context context,
            RenderSurface surface) {
        super(context, surface);
        this.paint = new Paint();
        this.paint.setColor(Color.RED);
        this.paint.setStrokeWidth(baseStrokeWidth);
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(brushAlpha);
    }

    /**
     * Repeated positions and a move with no stroke in progress draw nothing.
     */
    private boolean hasMoved(MotionSample sample) {
        if ((this.drawing)
                && ((this.lastX != sample.x) || (this.lastY != sample.y)))
            return true;

        return false;
    }

    private MotionSample pollPendingSample() {
        synchronized (this.queueLock) {
            return (MotionSample) this.pendingEvents.poll();
        }
    }

    private void updateStrokeWidth() {
        float strokeWidth = baseStrokeWidth * getScale();
        this.paint.setStrokeWidth(strokeWidth);
    }

    public final void enqueue(SimpleMotionEvent event) {
        // After a stop the off-screen buffer is rebuilt for the current bounds
        if (this.interrupted) {
            if (this.offScreenBitmap != null) {
                this.offScreenBitmap.recycle();
            }

            Rect bounds = getBounds();
            this.offScreenBitmap = Bitmap.createBitmap(bounds.width(),
                    bounds.height(), Bitmap.Config.ARGB_8888);
            this.offScreenCanvas = new Canvas(this.offScreenBitmap);

            // Resetting here keeps the first move after a restart from joining a point drawn
            // before the stop.
            this.drawing = false;
            this.lastX = 0.0f;
            this.lastY = 0.0f;
        }


        MotionSample sample = new MotionSample();

        sample.action = event.getAction();
        sample.x = event.getX();
        sample.y = event.getY();
        synchronized (queueLock) {
            this.pendingEvents.add(sample);
        }

        start();
    }

    @Override
    public final void stop() {
        // Set before the queue is emptied so a running draw loop exits at its next check.
        this.interrupted = true;
        synchronized (queueLock) {
            this.pendingEvents.clear();
        }

        super.stop();

        if (this.offScreenBitmap != null) {
            this.offScreenBitmap.recycle();
            this.offScreenBitmap = null;
            this.offScreenCanvas = null;
        }
    }

    @Override
    final void draw() {
        // enqueue rebuilds the bitmap while interrupted is set, so clearing it here means later
        // enqueues keep the bitmap being drawn.
        this.interrupted = false;
        while (true) {
            MotionSample sample = pollPendingSample();

            if ((sample == null) || this.interrupted)
                return;

            // Without a canvas or bitmap the sample is dropped and lastX and lastY stay as they
            // were, but unlockCanvas still runs.
            Canvas canvas = getCanvas();
            if ((canvas != null) && (this.offScreenCanvas != null)) {
                switch (sample.action) {
                case MotionEvent.ACTION_DOWN:
                {
                    updateStrokeWidth();
                    this.offScreenCanvas.drawPoint(sample.x, sample.y,
                            this.paint);
                    this.drawing = true;
                }
                    break;
                case MotionEvent.ACTION_MOVE:
                {
                    if (hasMoved(sample)) {
                        updateStrokeWidth();
                        this.offScreenCanvas.drawLine(this.lastX, this.lastY,
                                sample.x, sample.y,
                                this.paint);
                    }
                    this.drawing = true;
                }
                    break;
                case MotionEvent.ACTION_UP:
                {
                    if (hasMoved(sample)) {
                        updateStrokeWidth();
                        this.offScreenCanvas.drawLine(this.lastX, this.lastY,
                                sample.x, sample.y,
                                this.paint);
                    }
                    this.drawing = false;
                }
                }
                if (this.offScreenBitmap == null)
                {
                    Log.w(TAG, "mOffScreen is null.");
                }
                else if (this.offScreenBitmap.isRecycled())
                {
                    Log.w(TAG, "mOffScreen is already recybled.");
                }
                else
                {
                    // The whole bitmap is copied every sample, so the surface shows the full
                    // stroke, not just the newest segment.
                    canvas.drawBitmap(this.offScreenBitmap, 0.0F, 0.0F, null);
                }
                
                this.lastX = sample.x;
                this.lastY = sample.y;
            }
            unlockCanvas();
        }
    }
}
