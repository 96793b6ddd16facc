/*
 * Receives the gestures the touch listener decodes: double taps, downs, flings with their
 * duration, scrolls and pinch scaling about a focus point. It also converts raw motion events into
 * SimpleMotionEvent form for direct and drag input.
 */
package com.android.remotecare.widget.guest;

import android.view.MotionEvent;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public abstract interface GestureCallback extends TouchListener {
    public abstract void onDoubleTap();

    public abstract SimpleMotionEvent toSimpleEvent(
            MotionEvent event);

    public abstract SimpleMotionEvent toDragEvent(
            MotionEvent event);

    public abstract void onFling(long duration, float velocityX,
            float velocityY);

    public abstract void onScroll(float distanceX, float distanceY);

    public abstract void onDown();

    public abstract void onScale(float factor, float focusX,
            float focusY);
}
