/*
 * Records a gesture's start point and optional end point, and derives duration, displacement and
 * direction once. pointAt places points around the start, with angles taken relative to that
 * direction.
 */
package com.android.remotecare.widget.guest;

import android.graphics.PointF;
import android.view.MotionEvent;

public final class TouchTrace {
    public final int pointerCount = 1;
    public PointF startPoint;
    public PointF endPoint = null;
    public final long duration;
    public final float dx;
    public final float dy;
    public final double angleRadians;
    public final double angleDegrees;

    public TouchTrace(MotionEvent start, MotionEvent end) {
        startPoint = new PointF(start.getX(), start.getY());
        // With no end event, every derived value is zero, so pointAt angles count from the
        // positive x axis.
        if (end != null) {
            endPoint = new PointF(end.getX(), end.getY());
            duration = (end.getEventTime() - start.getEventTime());
            dx = (endPoint.x - startPoint.x);
            dy = (endPoint.y - startPoint.y);
            // Screen y grows downward, so angles grow clockwise on screen: a move straight down
            // gives 90 degrees.
            angleRadians = Math.atan2(dy, dx);
            angleDegrees = Math.toDegrees(angleRadians);
        } else {
            duration = 0L;
            dx = 0.0f;
            dy = 0.0f;
            angleRadians = 0.0f;
            angleDegrees = 0.0f;
        }
    }

    /**
     * The given angle is added to the trace direction: for a trace moving right, pointAt(90, 40)
     * lies 40 px below the start.
     */
    public final PointF pointAt(double angleDegrees, double radius) {
        PointF point = new PointF();
        double angle = Math.toRadians(this.angleDegrees + angleDegrees);
        double x = Math.cos(angle) * radius;
        double y = Math.sin(angle) * radius;
        point.x = (startPoint.x + (float)x);
        point.y = (startPoint.y + (float)y);
        return point;
    }
}
