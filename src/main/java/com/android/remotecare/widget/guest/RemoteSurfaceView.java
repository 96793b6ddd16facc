/*
 * Transparent SurfaceView that owns three drawers: a RippleRenderer that takes motions and fling
 * traces, a stroke preview and a point marker. The public draw and dispatch methods forward each
 * event to one drawer unless the surface is destroyed. Passed to each drawer as its RenderSurface,
 * it locks a canvas transformed into image coordinates, posts it in unlockCanvas and gives the
 * image rect as bounds. A changed or destroyed surface stops all three drawers and, unless
 * destroyed, clears it.
 */
package com.android.remotecare.widget.guest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public final class RemoteSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, RenderSurface {
    final RemoteView remoteView;
    private final PointMarkerDrawer pointDrawer;
    private final RippleRenderer gestureOverlay;
    private final PaintPreviewDrawer paintDrawer;
    /**
     * Set by surfaceDestroyed and cleared by surfaceCreated; while set, events are dropped and
     * lockCanvas returns null. Volatile so callers on other threads see the change.
     */
    private volatile boolean destroyed;
    private Canvas lockedCanvas = null;

    public RemoteSurfaceView(RemoteView remoteView, Context context) {
        super(context);

        this.remoteView = remoteView;
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        this.gestureOverlay = new RippleRenderer(context, this);
        this.paintDrawer = new PaintPreviewDrawer(context, this);
        this.pointDrawer = new PointMarkerDrawer(context, this);
    }

    @Override
    public final Canvas lockCanvas() {
        if ((this.remoteView.hasBitmap()) && (this.destroyed == false)) {
            lockedCanvas = getHolder().lockCanvas();
            if (lockedCanvas != null) {
                // Translating before scaling maps image coordinates onto the displayed image:
                // point x lands at left + x * scale. The display rect is read under its lock.
                Rect displayRect = this.remoteView.getDisplayRect();
                this.lockedCanvas
                        .translate(displayRect.left,
                                displayRect.top);
                // Example: a display rect at (30, 50) with scale 2 puts image point (10, 5) at
                // (50, 60) on the surface.
                this.lockedCanvas.scale(this.remoteView.scale,
                        this.remoteView.scale);
            }
            return this.lockedCanvas;
        }
        return null;
    }

    public final void dispatchFling(TouchTrace trace) {
        // Events arriving between surfaceDestroyed and surfaceCreated are dropped rather than
        // queued.
        if (this.destroyed == false)
            this.gestureOverlay.addTouchTrace(trace);
    }

    public final void drawStroke(SimpleMotionEvent event) {
        if (this.destroyed == false)
            this.paintDrawer.enqueue(event);
    }

    public final void dispatchMotion(SimpleMotionEvent event,
            boolean active) {
        if (this.destroyed == false)
            this.gestureOverlay.addTouchEvent(event, active);
    }

    @Override
    public final void unlockCanvas() {
        // A locked canvas is posted once, also when the surface was destroyed while it was held
        // (surfaceDestroyed waits for the drawers), so the surface's lock is always released;
        // posting failures are logged rather than thrown.
        if (this.lockedCanvas != null)
            try {
                getHolder().unlockCanvasAndPost(this.lockedCanvas);
            } catch (IllegalArgumentException e) {
                Log.w("RemoteView", "unlockCanvasAndPost() failed.");
            } catch (IllegalStateException e) {
                Log.w("RemoteView", "unlockCanvasAndPost() failed.");
            } finally {
                // Cleared in finally so a failed post does not leave a stale canvas for the next
                // unlockCanvas.
                this.lockedCanvas = null;
            }
    }

    public final void drawPoint(SimpleMotionEvent event) {
        if (!this.destroyed)
            this.pointDrawer.enqueue(event);
    }

    @Override
    public final Rect getBounds() {
        return this.remoteView.getImageRect();
    }

    public final void release() {
        // Stopping the stroke and point drawers empties their queues, so none of their queued
        // samples is drawn after the clear.
        this.gestureOverlay.stop();
        this.paintDrawer.stop();
        this.pointDrawer.stop();

        // Both buffers of the surface are cleared
        if (destroyed == false) {
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getHolder().unlockCanvasAndPost(canvas);
            }

            Canvas c2 = getHolder().lockCanvas();
            if (c2 != null) {
                c2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getHolder().unlockCanvasAndPost(c2);
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder,
            int format, int width, int height) {
        // Any size or format change stops the drawers and wipes what they drew.
        release();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Re-enables forwarding and canvas locking after a destroy.
        this.destroyed = false;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Set before release, so that call only stops the drawers and does not lock the lost
        // surface.
        this.destroyed = true;
        release();
    }
}
