package com.android.remotecare.widget.guest;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * In gesture mode, captures a fling as a trace; GestureTouchListener clears pendingFling before
 * each event and reads it afterwards.
 */
final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final GestureTouchListener owner;

    FlingListener(GestureTouchListener localGestureTouchListener) {
        this.owner = localGestureTouchListener;
    }

    @Override
    public final boolean onFling(MotionEvent paramMotionEvent1,
            MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        this.owner.pendingFling = new TouchTrace(paramMotionEvent1, paramMotionEvent2);

        return true;
    }
}
