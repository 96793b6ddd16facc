/*
 * Routes each touch on a view by a mode number set through setMode. Image mode feeds the gesture
 * and scale detectors, whose listeners report through the shared callback. Gesture mode converts
 * the event to a drag event, runs the fling detector, aligns any completed fling trace with it and
 * passes both to onTrace. The two direct modes convert events and pass them to onDown or onUp.
 * Gesture and direct modes consume every event.
 */
package com.android.remotecare.widget.guest;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public final class GestureTouchListener implements View.OnTouchListener {
    final GestureCallback callback;
    private final GestureDetector flingDetector;
    private final GestureDetector gestureDetector;
    /**
     * Starts at MODE_NONE, so touches go unconsumed until setMode is called.
     */
    private int mode = MODE_NONE;
    MotionEvent lastDownEvent;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector.SimpleOnGestureListener flingListener;
    /**
     * Written by FlingListener inside flingDetector.onTouchEvent when that event completes a
     * fling.
     */
    TouchTrace pendingFling;
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;
    private final ScaleGestureDetector scaleDetector;

    public GestureTouchListener(Context context,
            GestureCallback callback) {
        this.scaleListener = new ScaleListener(this);
        this.gestureListener = new GestureListener(this);
        this.flingListener = new FlingListener(this);

        this.callback = callback;
        this.scaleDetector = new ScaleGestureDetector(context,
                this.scaleListener);

        this.gestureDetector = new GestureDetector(context,
                this.gestureListener);

        this.flingDetector = new GestureDetector(context,
                this.flingListener);
    }

    /**
     * Expects one of the MODE_ values 0 to 4; any other number acts like MODE_NONE.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        switch (this.mode) {
        case MODE_NONE:
        default:
            break;
        case MODE_IMAGE:
            // The scale detector only sees the event if the gesture detector did not consume it
            if (this.gestureDetector.onTouchEvent(event)
                    || this.scaleDetector.onTouchEvent(event))
                consumed = true;
            break;
        case MODE_GESTURE:
            SimpleMotionEvent dragEvent = this.callback
                    .toDragEvent(event);
            // Cleared before the detector runs, so a trace from an earlier event is not reported
            // again.
            this.pendingFling = null;
            this.flingDetector.onTouchEvent(event);
            TouchTrace trace;
            if (this.pendingFling != null) {
                trace = this.pendingFling;
                PointF alignPoint = null;
                if (trace.endPoint == null)
                    alignPoint = trace.startPoint;
                else {
                    alignPoint = trace.endPoint;
                }

                // Move the fling trace so that it ends at the converted event position
                float dx = dragEvent.getX() - alignPoint.x;
                float dy = dragEvent.getY() - alignPoint.y;

                // Example: a drag event at (200, 150) and a trace ending at (180, 140) shift both
                // points by (20, 10).
                trace.startPoint.offset(dx, dy);
                if (trace.endPoint != null)
                    trace.endPoint.offset(dx, dy);
            }

            // The second argument is null unless this very event completed a fling.
            this.callback.onTrace(dragEvent, this.pendingFling);

            consumed = true;
            break;
        case MODE_START_DIRECT_EVENT:
            // Down, up and move all go to onDown; other actions, such as cancel or a second
            // pointer, are consumed without a callback.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            {
                SimpleMotionEvent motionEvent = this.callback
                        .toSimpleEvent(event);
                this.callback.onDown(motionEvent);
            }
                break;
            default:
                break;
            }

            consumed = true;
            break;
        case MODE_END_DIRECT_EVENT:
            // Only down and move reach onUp; up and every other action are consumed without a
            // callback.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            {
                SimpleMotionEvent motionEvent = this.callback
                        .toSimpleEvent(event);
                this.callback.onUp(motionEvent);
            }
                break;
            default:
                break;
            }

            consumed = true;
        }

        return consumed;
    }

    /**
     * Private, so callers pass the bare numbers to setMode.
     */
    private static final int MODE_IMAGE = 1;
    private static final int MODE_GESTURE = 2;
    private static final int MODE_START_DIRECT_EVENT = 3;
    private static final int MODE_END_DIRECT_EVENT = 4;
    private static final int MODE_NONE = 0;
}
