package com.android.remotecare.widget.guest;

import android.view.ScaleGestureDetector;

/**
 * Forwards each pinch step as a scale factor and a focus point.
 */
final class ScaleListener extends
        ScaleGestureDetector.SimpleOnScaleGestureListener {
    final GestureTouchListener owner;

    ScaleListener(GestureTouchListener localGestureTouchListener) {
        this.owner = localGestureTouchListener;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector paramScaleGestureDetector) {
        this.owner.callback.onScale(paramScaleGestureDetector.getScaleFactor(),
                paramScaleGestureDetector.getFocusX(),
                paramScaleGestureDetector.getFocusY());

        // Returning true marks the step handled, so the next factor is measured from this span
        // instead of accumulating.
        return true;
    }
}
