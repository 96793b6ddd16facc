/*
 * Draws a one-shot flick effect around a trace's start point: a fixed half circle of radius 40
 * behind the direction of motion, plus a filled path of two curves in front whose middle bulges
 * out to radius 88 and comes back. The constructor places every point with TouchTrace.pointAt and
 * derives per-millisecond velocities. update drives a three-stage timer (out, back, fade) and
 * calls movePoints, which moves the points and rebuilds the path; draw renders the arc and the
 * path. update must run before the first draw, because the path only exists once movePoints has
 * built it.
 */
package com.android.remotecare.widget.guest;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

final class ArcRipple {
    final RippleRenderer owner;
    private final RectF bounds;
    private final float startAngle;
    private final PointF startPoint;
    private final PointF endPoint;
    private final PointF controlPoint1;
    private final PointF targetPoint1;
    /**
     * Only controlPoint2, midPoint and mirroredControlPoint2 move, along the trace direction and
     * back; the start, end and outer control points stay fixed.
     */
    private PointF controlPoint2;
    private PointF midPoint;
    private PointF mirroredControlPoint2;
    private PointF controlPoint3;
    private PointF targetPoint2;
    private final PointF centerPoint;
    private final Paint paint;
    private Path path;
    /**
     * Velocities are pixels per millisecond. They are negated at the end of stage 0 and zeroed at
     * the end of stage 1.
     */
    private float velocityX1;
    private float velocityY1;
    private float velocityX2;
    private float velocityY2;
    private float velocityX3;
    private float velocityY3;
    private long startTime;
    private long lastTime;
    private long stageEndTime;
    private final int color = 8502474;
    private int alpha = 255;
    private int stage = 0;
    private boolean finished = false;

    public ArcRipple(RippleRenderer owner, TouchTrace trace) {
        this.owner = owner;
        this.paint = new Paint();

        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAlpha(this.alpha);

        float downOffset = 40.0F;
        this.bounds = new RectF(trace.startPoint.x - downOffset,
                                trace.startPoint.y - downOffset,
                                trace.startPoint.x + downOffset,
                                trace.startPoint.y + downOffset);

        // drawArc angles run clockwise from the positive x axis, as atan2 angles of screen
        // coordinates do. Starting 90 degrees past the trace direction and sweeping 180 covers the
        // half circle behind the motion.
        this.startAngle = (float)trace.angleDegrees + 90.0F;

        // The path runs from 90 degrees on one side, through the front, to -90 on the other. Both
        // ends meet the arc's ends, since both use radius 40 around the same start point.
        this.startPoint = trace.pointAt(90.0D, 40.0D);
        this.endPoint = trace.pointAt(-90.0D, 40.0D);

        float startOffset = 40.0F;
        // About 41.41 (40 / cos 15°), the radius used for the four control points at ±30 and ±60
        // degrees.
        float controlOffset = startOffset / (float)Math.cos(Math.toRadians(15.0D));

        this.controlPoint1 = trace.pointAt(60.0D, controlOffset);
        this.controlPoint2 = trace.pointAt(30.0D, controlOffset);
        this.midPoint = trace.pointAt(0.0D, startOffset);
        this.mirroredControlPoint2 = trace.pointAt(-30.0D, controlOffset);
        this.controlPoint3 = trace.pointAt(-60.0D, controlOffset);

        startOffset = 88.0F;

        this.centerPoint = trace.pointAt(0.0D, startOffset);

        // This is the bulge displacement: from radius 40 to radius 88 along the trace direction,
        // 48 px. The two inner control points get the same shift, so the front keeps its shape
        // while it moves.
        float dx = this.centerPoint.x - this.midPoint.x;
        float dy = this.centerPoint.y - this.midPoint.y;
        this.targetPoint1 = new PointF(this.controlPoint2.x + dx, this.controlPoint2.y + dy);
        this.targetPoint2 = new PointF(this.mirroredControlPoint2.x + dx, this.mirroredControlPoint2.y + dy);

        // Stage length in ms. Each velocity covers its displacement in that time, e.g. 48 px / 300
        // ms = 0.16 px per ms for midPoint.
        float duration = 300.0F;
        this.velocityX1 = ((this.targetPoint1.x - this.controlPoint2.x) / duration);
        this.velocityY1 = ((this.targetPoint1.y - this.controlPoint2.y) / duration);

        this.velocityX2 = ((this.centerPoint.x - this.midPoint.x) / duration);
        this.velocityY2 = ((this.centerPoint.y - this.midPoint.y) / duration);

        this.velocityX3 = ((this.targetPoint2.x - this.mirroredControlPoint2.x) / duration);
        this.velocityY3 = ((this.targetPoint2.y - this.mirroredControlPoint2.y) / duration);

        startTime = System.currentTimeMillis();
        lastTime = startTime;
        stageEndTime = (startTime + 300L);
    }

    /**
     * Moves the three points by velocity × elapsed ms, then rebuilds the path as two cubic curves:
     * start point to midPoint, and midPoint to end point.
     */
    private void movePoints(long deltaTime) {
        float dx1 = this.velocityX1 * deltaTime;
        float dy1 = this.velocityY1 * deltaTime;
        this.controlPoint2.offset(dx1, dy1);

        float dx2 = this.velocityX2 * deltaTime;
        float dy2 = this.velocityY2 * deltaTime;
        this.midPoint.offset(dx2, dy2);

        float dx3 = this.velocityX3 * deltaTime;
        float dy3 = this.velocityY3 * deltaTime;
        this.mirroredControlPoint2.offset(dx3, dy3);

        this.path = new Path();
        path.moveTo(this.startPoint.x, this.startPoint.y);
        path.cubicTo(this.controlPoint1.x, this.controlPoint1.y,
                    this.controlPoint2.x, this.controlPoint2.y,
                    this.midPoint.x, this.midPoint.y);

        path.cubicTo(this.mirroredControlPoint2.x, this.mirroredControlPoint2.y,
                    this.controlPoint3.x, this.controlPoint3.y,
                    this.endPoint.x, this.endPoint.y);
    }

    public final void draw(Canvas canvas) {
        canvas.drawArc(this.bounds, this.startAngle, 180.0F,
                        false, this.paint);
        canvas.drawPath(this.path, this.paint);
    }

    public final boolean isFinished() {
        return finished;
    }

    // stage 0: stroke moves out, stage 1: moves back, stage 2: fades out
    public final void update() {
        long currTime = System.currentTimeMillis();
        // Once a stage end has passed, the points move only for the time left up to stageEndTime.
        // They stop at the stage target instead of overshooting it, and the next stage is timed
        // from now.
        if (currTime > stageEndTime) {
            long deltaTime = (stageEndTime - lastTime);
            switch (stage) {
                case 0:
                    movePoints(deltaTime);

                    // Reversing every velocity makes stage 1 bring the points back over the same
                    // 300 ms.
                    this.velocityX1 = (-this.velocityX1);
                    this.velocityY1 = (-this.velocityY1);

                    this.velocityX2 = (-this.velocityX2);
                    this.velocityY2 = (-this.velocityY2);

                    this.velocityX3 = (-this.velocityX3);
                    this.velocityY3 = (-this.velocityY3);

                    stageEndTime = (currTime + 300L);
                    this.stage = 1;
                    break;
                case 1:
                    movePoints(deltaTime);
                    // Zero velocities keep the shape still during the fade.
                    this.velocityX1 = 0.0F;
                    this.velocityY1 = 0.0F;
                    this.velocityX2 = 0.0F;
                    this.velocityY2 = 0.0F;
                    this.velocityX3 = 0.0F;
                    this.velocityY3 = 0.0F;

                    this.stageEndTime = (currTime + 300L);
                    this.stage = 2;
                    break;
                case 2:
                    // Stage 2 has ended: the effect becomes invisible and isFinished reports true,
                    // which lets RippleRenderer drop it.
                    this.paint.setAlpha(0);
                    this.finished = true;
                    break;
            }
        }
        else {
            long deltaTime = (currTime - lastTime);
            if (this.stage == 2) {
                // Alpha drops by about 0.85 per elapsed ms, so 255 reaches 0 in about 300 ms, the
                // stage length.
                this.alpha = (int)(deltaTime * -0.85F + this.alpha);
                this.paint.setAlpha(this.alpha);
            }
            else {
                movePoints(deltaTime);
            }
        }

        lastTime = System.currentTimeMillis();
    }
}
