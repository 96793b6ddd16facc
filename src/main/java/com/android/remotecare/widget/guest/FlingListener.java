/*
 * Stores each detected fling's first and last events as a touch trace in the owner's pendingFling,
 * for onTouch to read just after; velocities are ignored.
 */
package com.android.remotecare.widget.guest;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final GestureTouchListener owner;

    FlingListener(GestureTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onFling(MotionEvent e1,
            MotionEvent e2, float velocityX, float velocityY) {
        this.owner.pendingFling = new TouchTrace(e1, e2);

        return true;
    }
}
