package com.android.remotecare.widget.guest;

import android.view.MotionEvent;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

/**
 * Receives gestures from GestureTouchListener and converts raw MotionEvents into
 * SimpleMotionEvents.
 */
public abstract interface GestureCallback extends TouchListener {
    public abstract void onDoubleTap();

    public abstract SimpleMotionEvent toSimpleEvent(
            MotionEvent paramMotionEvent);

    public abstract SimpleMotionEvent toDragEvent(
            MotionEvent paramMotionEvent);

    /**
     * Gesture duration in ms, then fling velocity in x and y.
     */
    public abstract void onFling(long paramLong, float paramFloat1,
            float paramFloat2);

    public abstract void onScroll(float paramFloat1, float paramFloat2);

    public abstract void onDown();

    /**
     * Scale factor, then focus x and y.
     */
    public abstract void onScale(float paramFloat1, float paramFloat2,
            float paramFloat3);
}
