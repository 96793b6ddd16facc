/*
 * Forwards the image-mode gesture detector's double taps, downs, flings and scrolls to the owner's
 * callback. onDown also stores the event in the owner's lastDownEvent, and onFling uses it when
 * the detector passes no first event.
 */
package com.android.remotecare.widget.guest;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final GestureTouchListener owner;

    GestureListener(GestureTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        this.owner.callback.onDoubleTap();
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        this.owner.lastDownEvent = e;
        this.owner.callback.onDown();
        return super.onDown(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1,
            MotionEvent e2, float velocityX, float velocityY) {
        // Fall back to the remembered down event when the detector passes none
        if (e1 == null)
            e1 = this.owner.lastDownEvent;

        if ((e1 == null) || (e2 == null))
            return false;

        // Duration is the span from the first event to the last in event-time milliseconds; for
        // example 300 and 420 give 120.
        long duration = e2.getEventTime()
                - e1.getEventTime();
        this.owner.callback.onFling(duration, velocityX, velocityY);

        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1,
            MotionEvent e2, float distanceX, float distanceY) {
        this.owner.callback.onScroll(distanceX, distanceY);
        return super.onScroll(e1, e2, distanceX,
                distanceY);
    }
}
