/*
 * Shows a remote frame bitmap in a FrameLayout that holds a content view and a transparent surface
 * view on top, and keeps the zoom scale and the rectangles that place the frame. Gesture callbacks
 * change the scale and the display rect, then redraw. Touches become SimpleMotionEvents relative
 * to the display rect and wait in a pending map. showClick, showDraw or showPointer later removes
 * each one and, if the mode matches, asks the surface view for a touch effect. imageRect and
 * displayRect have their own locks and are read only as copies.
 */
package com.android.remotecare.widget.guest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.HashMap;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public class RemoteView extends FrameLayout
        implements GestureCallback
{
    private final float zoomFactor = 2.0f;
    /**
     * onScale ignores pinch factors within 5% of 1, e.g. 0.97 or 1.04.
     */
    private final float zoomThreshold = 5.0E-2f;
    private Paint paint = new Paint();
    ShadowView contentView;
    private RemoteSurfaceView surfaceView;
    private TouchListener listener;
    GestureTouchListener touchRouter;
    float viewHeight;
    float viewWidth;
    private float fitScale;
    private float minScale;
    private float maxScale;
    float scale;
    private Thread zoomThread;
    boolean zooming;
    int layoutWidth;
    int layoutHeight;
    private int mode = 0;

    private final Object mapLock = new Object();
    /**
     * Maps each converted event to its TouchTrace, or to null until onTrace supplies one; guarded
     * by mapLock.
     */
    private HashMap pendingEvents = new HashMap();
    Bitmap bitmap = null;

    private final Object imageRectLock = new Object();
    private final Object displayRectLock = new Object();
    /**
     * imageRect holds the bitmap size at origin 0,0, and displayRect is where the bitmap is shown
     * in view coordinates. clipRect is displayRect grown by 10 px on each side.
     */
    Rect imageRect = new Rect();
    Rect displayRect = new Rect();
    Rect clipRect = new Rect();

    public RemoteView(Context context) {
        super(context);

        init(context);
    }

    public RemoteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public RemoteView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        init(context);
    }

    /**
     * Fits the bitmap plus a 20 px margin to the tighter view dimension. For example, a 1080×1920
     * bitmap in a 1080×1700 view is relatively taller, so fitScale = 1700 / 1940 ≈ 0.876. Zoom is
     * then limited to 1× to 3× that fit. A non-null bitmap is needed.
     */
    final void updateScale() {
        if ((float)bitmap.getWidth() / bitmap.getHeight() >
            viewWidth / viewHeight) {
            fitScale = viewWidth / (bitmap.getWidth() + 20);
        }
        else {
            fitScale = viewHeight / (bitmap.getHeight() + 20);
        }
        maxScale = fitScale * 3.0f;
        minScale = fitScale * 1.0f;
    }

    final Rect getImageRect() {
        synchronized (imageRectLock)
        {
            return new Rect(imageRect);
        }
    }

    final Rect getDisplayRect() {
        synchronized (displayRectLock)
        {
            return new Rect(displayRect);
        }
    }

    /**
     * Both rects get the same offset. The update runs under displayRectLock, so getDisplayRect
     * sees either the old rect or the new one.
     */
    private void updateRects(int displayLeft, int displayTop,
                                    int displayRight, int displayBottom,
                                    int xOffset, int yOffset) {
        synchronized (displayRectLock) {
            displayRect.set(displayLeft, displayTop, displayRight, displayBottom);
            displayRect.offset(xOffset, yOffset);

            // update view clip rect
            clipRect.set(displayLeft - 10, displayTop - 10,
                        displayRight + 10, displayBottom + 10);
            clipRect.offset(xOffset, yOffset);
        }
    }

    private void init(Context context) {
        touchRouter = new GestureTouchListener(context, this);
        contentView = new ShadowView(this, context);
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        surfaceView = new RemoteSurfaceView(this, context);
        // The surface view is left out in the layout editor. Elsewhere it is drawn above the
        // content with a transparent pixel format, so only what is drawn on it covers the frame.
        if (!isInEditMode()) {
            surfaceView.setZOrderOnTop(true);
            surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Returns the trace stored for the event, or null if none was recorded or the entry was
     * already removed.
     */
    private TouchTrace removePending(SimpleMotionEvent event) {
        synchronized (mapLock)
        {
            return (TouchTrace)pendingEvents.remove(event);
        }
    }

    final synchronized boolean hasBitmap() {
        return (bitmap != null) && (!bitmap.isRecycled());
    }

    /**
     * The pending entry is removed first, whatever the action, mode or bitmap state. A stored
     * trace adds a fling effect before the motion effect.
     */
    public final void showClick(SimpleMotionEvent event, int action) {
        TouchTrace trace = removePending(event);
        if ((action != 2) && (hasBitmap())) {
            if (mode == 2) {
                if (trace != null) {
                    surfaceView.dispatchFling(trace);
                }
                surfaceView.dispatchMotion(event, action == 1);
            }
        }
    }

    /**
     * Only an ending motion draws a stroke, and the pending entry is removed in every case.
     */
    public final void showDraw(SimpleMotionEvent event, boolean endMotion)
    {
        if ((endMotion) && (hasBitmap())) {
            if (mode == 3) {
                surfaceView.drawStroke(event);
            }
        }
        removePending(event);
    }

    public final void showPointer(SimpleMotionEvent event, boolean endMotion) {
        if ((endMotion) && (hasBitmap())) {
            if (mode == 4) {
                surfaceView.drawPoint(event);
            }
        }
        removePending(event);
    }

    final void cancelFling() {
        zooming = false;
    }

    @Override
    public final void onDown() {
        zooming = false;
    }

    @Override
    public final void onDown(SimpleMotionEvent event) {
        listener.onDown(event);
    }

    @Override
    public final void onUp(SimpleMotionEvent event) {
        listener.onUp(event);
    }

    @Override
    public final void onDoubleTap() {
        // At the fit scale, when that is below 1×, it zooms to 1×; otherwise it returns to the fit
        // scale. The image is then centred: a 1080 px wide image at 0.876 is 946 px wide, so left
        // = (1080 − 946) / 2 = 67 in a 1080 px view.
        float newScale = scale;
        Rect imgRect = getImageRect();
        if (scale == fitScale) {
            if (fitScale < 1.0f) {
                newScale = 1.0f;
            }
            else {
                newScale = fitScale;
            }
        }
        else {
            newScale = fitScale;
        }

        float width = imgRect.width() * newScale;
        float height = imgRect.height() * newScale;
        float left = (viewWidth - width) / 2.0f;
        float top = (viewHeight - height) / 2.0f;
        float right = left + width;
        float bottom = top + height;
        scale = newScale;
        updateRects((int)left, (int)top, (int)right, (int)bottom, 0, 0);
        surfaceView.release();
        contentView.postInvalidate();
    }

    @Override
    public final void onFling(long duration, float dx, float dy) {
        // A FlingAnimation starts only for quick flings of 300 ms or less, while zoomed in past
        // the fit scale, with no animation thread still running. zooming stays true until onDown
        // or cancelFling clears it.
        if ((duration <= 300L) &&
                (scale > fitScale) &&
                (((zoomThread == null) || (!zoomThread.isAlive())))) {
            zooming = true;
            zoomThread = new Thread(new FlingAnimation(this, duration, dx, dy));
            zoomThread.start();
        }
    }

    @Override
    public final void onScroll(float xDelta, float yDelta) {
        // Moves under 2 px on both axes, and any move while not zoomed in, are ignored; otherwise
        // the content is only redrawn.
        if ((Math.abs(xDelta) < 2.0f) && (Math.abs(yDelta) < 2.0F))
        {
            return;
        }
        if (scale <= fitScale) {
            return;
        }
        contentView.postInvalidate();
    }

    @Override
    public final void onScale(float factor, float focusX, float focusY)
    {
        float oldScale = scale;
        Rect imgRect = getImageRect();
        Rect dispRect = getDisplayRect();
        float left;
        float top;
        if (Math.abs(1.0f - factor) < zoomThreshold) {
            return;
        }
        else {
            // The new scale is clamped to the range from updateScale. If clamping leaves it
            // unchanged, e.g. already at 3× fit and pinching out, nothing changes.
            float newScale = oldScale * factor;
            if (newScale > maxScale) {
                newScale = maxScale;
            }
            else if (newScale < minScale) {
                newScale = minScale;
            }
            if (newScale == oldScale) {
                return;
            }

            // The new rect stays centred on the current display rect, then shifts by (1 − factor)
            // times the focus point's distance from that centre. Factor 1.2 with the focus 100 px
            // right of centre gives xOffset −20.
            float xSpace = dispRect.width() -
                    (imgRect.width() * newScale);
            float ySpace = dispRect.height() -
                    (imgRect.height() * newScale);
            left = dispRect.left + xSpace / 2.0f;
            top = dispRect.top + ySpace / 2.0f;

            float right = left + imgRect.width() * newScale;
            float bottom = top + imgRect.height() * newScale;
            float x = focusX - dispRect.centerX();
            float y = focusY - dispRect.centerY();
            float xOffset = (1.0f - factor) * x;
            float yOffset = y * (1.0f - factor);

            scale = newScale;
            updateRects((int)left, (int)top,(int)right, (int)bottom, (int)xOffset, (int)yOffset);
            contentView.postInvalidate();
        }
    }

    @Override
    public final SimpleMotionEvent toSimpleEvent(MotionEvent androidEvent) {
        Rect drect = getDisplayRect();
        // Coordinates are taken relative to the display rect's top-left corner and the current
        // scale; the event is then registered with no trace yet.
        SimpleMotionEvent event = new SimpleMotionEvent(androidEvent, drect.left, drect.top, scale);

        synchronized (mapLock)
        {
            pendingEvents.put(event, null);
        }

        return event;
    }

    @Override
    public final SimpleMotionEvent toDragEvent(MotionEvent androidEvent) {
        Rect drect = getDisplayRect();

        // keep the point inside the display rect
        float x = androidEvent.getX();
        float y = androidEvent.getY();
        if (x < drect.left) {
            x = drect.left;
        }
        // Right and bottom are exclusive edges, so x is clamped to right − 1: with right 1013, x
        // 1200 becomes 1012.
        if (x >= drect.right) {
            x = drect.right - 1;
        }
        if (y < drect.top) {
            y = drect.top;
        }
        if (y >= drect.bottom) {
            y = drect.bottom - 1;
        }
        // setLocation changes the passed MotionEvent itself, so the caller's event also keeps the
        // clamped point.
        androidEvent.setLocation(x, y);

        SimpleMotionEvent event = new SimpleMotionEvent(androidEvent, drect.left, drect.top, scale);
        synchronized (mapLock)
        {
            pendingEvents.put(event, null);
        }

        return event;
    }

    @Override
    public final void onTrace(SimpleMotionEvent event, TouchTrace trace) {
        // The listener sees the trace first; it is then stored for the later show call that
        // removes the event.
        listener.onTrace(event, trace);

        synchronized (mapLock)
        {
            pendingEvents.put(event, trace);
        }
    }

    /**
     * mode is the value showClick, showDraw and showPointer compare against.
     */
    public final void setMode(int mode) {
        surfaceView.release();
        touchRouter.setMode(mode);
        this.mode = mode;
    }

    public final void setFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateScale();

        int newWidth = this.bitmap.getWidth();
        int newHeight = this.bitmap.getHeight();
        Rect imgRect = getImageRect();
        if ((imgRect.width() == newWidth) &&
                (imgRect.height() == newHeight)) {
            // same size: only redraw
            contentView.postInvalidate();
        }
        else
        {
            // A new size resets imageRect, recomputes the scale range and re-places the image
            // through onDoubleTap before the content view lays out again.
            synchronized (imageRectLock)
            {
                imageRect.set(0, 0, newWidth, newHeight);
            }

            surfaceView.release();
            updateScale();
            onDoubleTap();
            contentView.layoutContent();
        }
    }


    public final void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public final void clearPending() {
        synchronized (mapLock)
        {
            pendingEvents.clear();
        }
    }

    public final void releaseDisplay() {
        listener = null;
        surfaceView.release();
    }

    public final void refresh()
    {
        if (surfaceView != null)
        {
            surfaceView.release();
        }
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        surfaceView.release();
    }
}
