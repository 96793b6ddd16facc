package com.android.remotecare.widget.guest;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards image-mode taps, flings and scrolls to the owner's callback.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final GestureTouchListener owner;

    GestureListener(GestureTouchListener localGestureTouchListener) {
        this.owner = localGestureTouchListener;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent paramMotionEvent) {
        this.owner.callback.onDoubleTap();
        return super.onDoubleTap(paramMotionEvent);
    }

    @Override
    public final boolean onDown(MotionEvent paramMotionEvent) {
        // Kept as the fallback start event for onFling.
        this.owner.lastDownEvent = paramMotionEvent;
        this.owner.callback.onDown();
        return super.onDown(paramMotionEvent);
    }

    @Override
    public final boolean onFling(MotionEvent paramMotionEvent1,
            MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        // Fall back to the remembered down event when the detector passes none
        if (paramMotionEvent1 == null)
            paramMotionEvent1 = this.owner.lastDownEvent;

        MotionEvent localMotionEvent = paramMotionEvent1;
        // A duration needs both events; without them the fling is not reported.
        if ((localMotionEvent == null) || (paramMotionEvent2 == null))
            return false;

        // Gesture duration in ms from down to release, e.g. 120 for a quick swipe.
        long l = paramMotionEvent2.getEventTime()
                - localMotionEvent.getEventTime();
        this.owner.callback.onFling(l, paramFloat1, paramFloat2);

        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent paramMotionEvent1,
            MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        // Distances are deltas since the previous scroll event, as GestureDetector reports them.
        this.owner.callback.onScroll(paramFloat1, paramFloat2);
        return super.onScroll(paramMotionEvent1, paramMotionEvent2, paramFloat1,
                paramFloat2);
    }
}
