/*
 * Renders touch feedback on a RenderSurface from a background thread. Other threads queue touch
 * events and fling traces with addTouchEvent and addTouchTrace, which also start the thread. draw
 * takes at most one queued item per pass and turns it into CircleRipples keyed by pointer id or a
 * single ArcRipple. It then updates and draws every live animation on a cleared canvas and removes
 * finished ones. The loop runs while items are queued or animations are alive, then clears the
 * surface and ends. Sizes, alphas, durations and colours are read from resources once, in the
 * constructor.
 */
package com.android.remotecare.widget.guest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.android.remotecare.qiku.R;

import java.util.LinkedList;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public final class RippleRenderer extends RenderThread {
    private final Object lock = new Object();
    /**
     * Animation settings shared by every CircleRipple: durations in ms, radii before scaling, and
     * alphas. CircleRipple.begin derives speeds from them.
     */
    final long downDuration;
    final float downStartRadius;
    final float downEndRadius;
    final int downStartAlpha;
    final int downEndAlpha;
    final int downColor;
    final long upDuration;
    final float upStartRadius;
    final float upEndRadius;
    final int upStartAlpha;
    final int upEndAlpha;
    final int upColor;
    final long moveDuration;
    final float moveMinRadius;
    final float moveMaxRadius;
    final int moveBlinkCount;
    final int moveColor;
    /**
     * Queue shared between the adding threads and the render thread; every access holds lock.
     */
    private LinkedList pendingTouches = new LinkedList();
    /**
     * Ripples keyed by pointer id, used only from draw on the render thread.
     */
    private SparseArray activeRipples = new SparseArray();
    /**
     * At most one arc effect; a new one-pointer trace replaces it.
     */
    private ArcRipple moveArc = null;

    public RippleRenderer(Context context, RenderSurface surface) {
        super(context, surface);
        Resources res = context.getResources();

        downDuration = res.getInteger(R.integer.down_duration);
        downStartRadius = res.getInteger(R.integer.down_start_radius);
        downEndRadius = res.getInteger(R.integer.down_end_radius);
        downStartAlpha = res.getInteger(R.integer.down_start_alpha);
        downEndAlpha = res.getInteger(R.integer.down_end_alpha);
        downColor = res.getColor(R.color.down_color);

        upDuration = res.getInteger(R.integer.up_duration);
        upStartRadius = res.getInteger(R.integer.up_start_radius);
        upEndRadius = res.getInteger(R.integer.up_end_radius);
        upStartAlpha = res.getInteger(R.integer.up_start_alpha);
        upEndAlpha = res.getInteger(R.integer.up_end_alpha);
        upColor = res.getColor(R.color.up_color);

        moveDuration = res.getInteger(R.integer.move_duration);
        moveMinRadius = res.getInteger(R.integer.move_min_radius);
        moveMaxRadius = res.getInteger(R.integer.move_max_radius);
        moveBlinkCount = res.getInteger(R.integer.move_blink_cnt);
        moveColor = res.getColor(R.color.move_color);
    }

    private EventOrFling pollPendingTouch() {
        synchronized (lock) {
            return (EventOrFling)pendingTouches.poll();
        }
    }

    public final void addTouchTrace(TouchTrace trace) {
        synchronized (lock) {
            pendingTouches.add(new EventOrFling(trace));
        }
        // start only creates a thread when none is alive; a running loop picks the item up on a
        // later pass.
        start();
    }

    public final void addTouchEvent(SimpleMotionEvent event, boolean active) {
        PendingMotion motion = new PendingMotion();
        motion.active = active;
        motion.motionEvent = event;
        synchronized (lock) {
            pendingTouches.add(new EventOrFling(motion));
        }
        start();
    }

    @Override
    public final void stop() {
        // Raising interrupted before emptying the queue makes the loop stop at its next check
        // instead of taking further items. super.stop then waits for the thread.
        interrupted = true;
        synchronized (lock) {
            pendingTouches.clear();
        }
        super.stop();
    }

    @Override
    final void draw() {
        // Reset on each run, so an earlier stop does not end this one.
        interrupted = false;
        boolean runInput = false;
        for (;;) {
            EventOrFling touchEvent = pollPendingTouch();
            // Ends when nothing is queued and no animation was alive after the last pass.
            if ((touchEvent == null) && (!runInput)) {
                break;
            }
            // An item polled after stop is dropped.
            if (interrupted) {
                break;
            }
            Canvas canvas;
            if (touchEvent != null) {
                if (touchEvent.isMotionEvent()) {
                    CircleRipple ripple;
                    int action;
                    SimpleMotionEvent event = touchEvent.motionEvent.motionEvent;
                    boolean extraRipple = touchEvent.motionEvent.active;
                    int pointerIndex = 0;
                    int pointerId = 0;
                    action = event.getActionMasked();

                    float x;
                    float y;
                    switch (action) {
                        // A primary down replaces any ripple for that pointer id with a fresh one.
                        case MotionEvent.ACTION_DOWN:
                            x = event.getX();
                            y = event.getY();
                            ripple = new CircleRipple(this, action, x, y);
                            pointerId = event.getPointerId(pointerIndex);
                            activeRipples.put(pointerId, ripple);
                            break;
                        case MotionEvent.ACTION_UP:
                            pointerId = event.getPointerId(pointerIndex);
                            ripple = (CircleRipple)activeRipples.get(pointerId);
                            if (ripple != null) {
                                x = event.getX();
                                y = event.getY();
                                ripple.onEvent(action, x, y);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Each pointer in a move updates its ripple, or gets a new ripple in
                            // the move phase when it has none, so a pointer first seen in a move
                            // still shows a pulse.
                            for (int i = 0; i < event.getPointerCount(); i++) {
                                pointerId = event.getPointerId(i);
                                ripple = (CircleRipple)activeRipples.get(pointerId);
                                if (ripple != null) {
                                    x = event.getX(i);
                                    y = event.getY(i);

                                    ripple.onEvent(action, x, y);
                                }
                                else {
                                    x = event.getX(i);
                                    y = event.getY(i);
                                    ripple = new CircleRipple(this, action, x, y);

                                    activeRipples.put(pointerId, ripple);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Secondary pointers get ripples only when the event was queued as
                            // active, and the pointer comes from the action index rather than
                            // index 0.
                            if (extraRipple) {
                                pointerIndex = event.getActionIndex();
                                x = event.getX(pointerIndex);
                                y = event.getY(pointerIndex);
                                ripple = new CircleRipple(this, action, x, y);
                                pointerId = event.getPointerId(pointerIndex);
                                activeRipples.put(pointerId, ripple);
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            if (extraRipple) {
                                pointerIndex = event.getActionIndex();
                                pointerId = event.getPointerId(pointerIndex);
                                ripple = (CircleRipple)activeRipples.get(pointerId);
                                if (ripple != null) {
                                    x = event.getX(pointerIndex);
                                    y = event.getY(pointerIndex);
                                    ripple.onEvent(action, x, y);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // A one-pointer fling trace creates a new ArcRipple, replacing any arc still
                    // running.
                    switch (touchEvent.flingState.pointerCount) {
                        case 1:
                            moveArc = new ArcRipple(this, touchEvent.flingState);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Animations advance before drawing, so each frame shows their state at this pass's
            // time. ArcRipple also needs this to build its path before its first draw.
            for (int i = 0; i < activeRipples.size(); i++) {
                ((CircleRipple)activeRipples.valueAt(i)).update();
            }
            if (moveArc != null) {
                moveArc.update();
            }
            canvas = getCanvas();
            if (canvas != null) {
                // Clearing to transparent in CLEAR mode removes the previous frame, so only live
                // effects remain over the content below.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (int i = 0; i < activeRipples.size(); i++) {
                    ((CircleRipple)activeRipples.valueAt(i)).draw(canvas);
                }
                if (moveArc != null) {
                    moveArc.draw(canvas);
                }
            }
            unlockCanvas();
            // The index advances only when nothing is removed, since removeAt shifts later entries
            // down. With [finished A, B], B moves to index 0 and is checked next.
            int i = 0;
            while (i < activeRipples.size()) {
                CircleRipple ripple = (CircleRipple)activeRipples.valueAt(i);
                if (ripple.isFinished()) {
                    activeRipples.removeAt(i);
                } else {
                    i++;
                }
            }

            if ((moveArc != null) && (moveArc.isFinished())) {
                moveArc = null;
            }
            // Keeps the loop going while animations are alive, even with an empty queue.
            runInput = (activeRipples.size() > 0) || (moveArc != null);
        }

        // A final cleared frame leaves no effect on screen once the loop ends.
        Canvas canvas = getCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        unlockCanvas();
    }
}
