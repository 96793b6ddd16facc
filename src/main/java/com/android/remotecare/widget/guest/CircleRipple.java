/*
 * Animates the circles shown for one touch pointer: a down circle that grows and fades, a move
 * circle that pulses between two radii, and an up circle that grows and fades. Their sizes,
 * timings and colours come from the fields of the owning RippleRenderer. begin starts a phase for
 * an action; onEvent either starts a new phase or only moves the point of the current one. update
 * advances every phase still running, and draw paints them. A phase counts as begun once its start
 * time is set, and isFinished becomes true when every begun phase is done.
 */
package com.android.remotecare.widget.guest;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

final class CircleRipple
{
    final RippleRenderer owner;
    private final Paint downPaint;
    private final Paint movePaint;
    private final Paint upPaint;
    /**
     * Start times stay 0 until their phase begins; the has...Phase checks and isFinished treat 0
     * as never begun.
     */
    private long downStart;
    private long downEnd;
    private long moveStart;
    private long moveEnd;
    private long upStart;
    private long upEnd;
    /**
     * The last action passed to begin; onEvent compares each new action with it.
     */
    private int phase;
    private long lastTime;
    private float downRadius;
    private float downRadiusSpeed;
    private float downAlphaSpeed;
    private float moveRadius;
    private float moveRadiusSpeed;
    private float upRadius;
    private float upRadiusSpeed;
    private float upAlphaSpeed;
    private int downAlpha;
    private int upAlpha;
    private PointF downPoint;
    private PointF movePoint;
    private PointF upPoint;
    private boolean downDone;
    private boolean moveDone;
    private boolean upDone;

    public CircleRipple(RippleRenderer owner, int phase, float x, float y) {
        this.owner = owner;
        this.downPaint = new Paint();
        this.movePaint = new Paint();
        this.upPaint = new Paint();
        begin(phase, x, y);
    }

    /**
     * Speeds are per ms. For example, radius 10 to 30 over 200 ms is 0.1 per ms. Any other action
     * sets no phase. A phase begun again runs again: its done flag is cleared.
     */
    private void begin(int phase, float x, float y) {
        this.lastTime = System.currentTimeMillis();

        switch (phase) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                this.downPoint = new PointF(x, y);

                this.downRadius = owner.downStartRadius;
                this.downAlpha = owner.downStartAlpha;
                this.downRadiusSpeed = (owner.downEndRadius - owner.downStartRadius) / owner.downDuration;
                this.downAlphaSpeed = (float)(owner.downEndAlpha - owner.downStartAlpha) / owner.downDuration;

                this.downPaint.setColor(owner.downColor);
                this.downPaint.setAlpha(this.downAlpha);
                this.downPaint.setAntiAlias(true);

                this.downStart = lastTime;
                this.downEnd = (this.downStart + owner.downDuration);
                this.downDone = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting the pointer ends the move pulse, so only the up circle keeps animating.
                this.moveDone = true;
                this.upPoint = new PointF(x, y);

                this.upRadius = owner.upStartRadius;
                this.upAlpha = owner.upStartAlpha;
                this.upRadiusSpeed = (owner.upEndRadius - owner.upStartRadius) / owner.upDuration;
                this.upAlphaSpeed = (float)(owner.upEndAlpha - owner.upStartAlpha) / owner.upDuration;

                this.upPaint.setColor(owner.upColor);
                this.upPaint.setAlpha(this.upAlpha);
                this.upPaint.setAntiAlias(true);

                this.upStart = lastTime;
                this.upEnd = (this.upStart + owner.upDuration);
                this.upDone = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.movePoint = new PointF(x, y);

                // The pulse starts at the largest radius and shrinks; update reverses the speed at
                // each limit.
                this.moveRadius = owner.moveMaxRadius;
                this.moveRadiusSpeed = (owner.moveMinRadius - owner.moveMaxRadius) / owner.moveDuration;

                this.movePaint.setColor(owner.moveColor);
                this.movePaint.setAntiAlias(true);

                this.moveStart = lastTime;
                // One blink is a shrink plus a grow, each moveDuration long. For example, 200 ms
                // and 3 blinks give 1200 ms.
                this.moveEnd = (this.moveStart + owner.moveDuration * (owner.moveBlinkCount << 1));
                this.moveDone = false;
                break;
        }

        // Stored even for actions that start nothing, so a repeat of such an action counts as the
        // same phase.
        this.phase = phase;
    }

    private boolean hasDownPhase() {
        return (this.downStart != 0L) && (!this.downDone);
    }

    private boolean hasMovePhase() {
        return (this.moveStart != 0L) && (!this.moveDone);
    }

    private boolean hasUpPhase() {
        return (this.upStart != 0L) && (!this.upDone);
    }
    public final void update() {
        long currTime = System.currentTimeMillis();
        // Each phase moves by the ms since the previous update; lastTime is reset at the end.
        long deltaTime = (currTime - lastTime);

        if (hasDownPhase()) {
            // Past the end, the values snap to their end settings, so the circle finishes exactly
            // at them whatever the frame timing.
            if (currTime > this.downEnd) {
                this.downDone = true;
                this.downRadius = owner.downEndRadius;
                this.downAlpha = owner.downEndAlpha;
            }
            else {
                this.downRadius += deltaTime * this.downRadiusSpeed;
                this.downAlpha = (int)(this.downAlpha + deltaTime * this.downAlphaSpeed);
            }
            this.downPaint.setAlpha(this.downAlpha);
        }
        if (hasMovePhase())
        {
            // The pulse still takes its last step in the same call that marks it done.
            if (currTime > this.moveEnd) {
                this.moveDone = true;
            }
            this.moveRadius += (deltaTime * this.moveRadiusSpeed);
            // The radius bounces between the limits: at a limit it is clamped and the speed is
            // reversed, so the next step goes the other way.
            if (this.moveRadius <= owner.moveMinRadius) {
                this.moveRadius = owner.moveMinRadius;
                this.moveRadiusSpeed = (-this.moveRadiusSpeed);
            }
            else if (this.moveRadius >= owner.moveMaxRadius) {
                this.moveRadius = owner.moveMaxRadius;
                this.moveRadiusSpeed = (-this.moveRadiusSpeed);
            }
        }
        if (hasUpPhase())
        {
            if (currTime > this.upEnd) {
                this.upDone = true;
                this.upRadius = owner.upEndRadius;
                this.upAlpha = owner.upEndAlpha;
            }
            else {
                this.upRadius += deltaTime * this.upRadiusSpeed;
                this.upAlpha = (int)(this.upAlpha + deltaTime * this.upAlphaSpeed);
                // Keeps a falling alpha from stepping past its end value before upEnd arrives.
                if (this.upAlpha < owner.upEndAlpha) {
                    this.upAlpha = owner.upEndAlpha;
                }
            }
            this.upPaint.setAlpha(this.upAlpha);
        }
        lastTime = System.currentTimeMillis();
    }

    public final void onEvent(int type, float x, float y) {
        // A different action starts its own phase; a repeat of the current action only moves the
        // point.
        if (phase != type) {
            begin(type, x, y);
        }
        else {
            switch (type)
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.downPoint = new PointF(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.movePoint = new PointF(x, y);
                    // Each further move pushes the end of the pulse to a full blink run from now,
                    // so it keeps pulsing while the pointer moves.
                    this.moveEnd = (System.currentTimeMillis() + owner.moveDuration * (owner.moveBlinkCount << 1));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.upPoint = new PointF(x, y);
                    break;
            }
        }
    }

    public final void draw(Canvas canvas) {
        if (hasDownPhase()) {
            // Radii are scaled at draw time by the renderer's getScale.
            float radius = this.downRadius * owner.getScale();
            canvas.drawCircle(this.downPoint.x, this.downPoint.y, radius,
                                this.downPaint);
            // A second disc at 70% radius with the same paint covers the centre twice, so with
            // partial alpha the centre looks denser.
            canvas.drawCircle(this.downPoint.x, this.downPoint.y,
                                (float)(radius * 0.7), this.downPaint);
        }

        if (hasMovePhase()) {
            float radius = this.moveRadius * owner.getScale();
            canvas.drawCircle(this.movePoint.x, this.movePoint.y, radius,
                                this.movePaint);
        }

        if (hasUpPhase()) {
            float radius = this.upRadius * owner.getScale();
            canvas.drawCircle(this.upPoint.x, this.upPoint.y, radius,
                                this.upPaint);
        }
    }

    public final boolean isFinished() {
        // Starts true, so a ripple with no begun phase counts as finished; each begun phase must
        // also be done.
        boolean done = true;

        if (this.downStart != 0L) {
            done &= this.downDone;
        }
        if (this.moveStart != 0L) {
            done &= this.moveDone;
        }
        if (this.upStart != 0L) {
            done &= this.upDone;
        }

        return done;
    }
}
