/*
 * Passes each pinch step's scale factor and focus point from the scale detector to the owner's
 * callback, returning true so each factor is relative to the previous step.
 */
package com.android.remotecare.widget.guest;

import android.view.ScaleGestureDetector;

final class ScaleListener extends
        ScaleGestureDetector.SimpleOnScaleGestureListener {
    final GestureTouchListener owner;

    ScaleListener(GestureTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        this.owner.callback.onScale(detector.getScaleFactor(),
                detector.getFocusX(),
                detector.getFocusY());

        return true;
    }
}
