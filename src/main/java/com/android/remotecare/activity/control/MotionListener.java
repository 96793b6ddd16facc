package com.android.remotecare.activity.control;

import com.android.remotecare.widget.guest.TouchListener;
import com.android.remotecare.widget.guest.TouchTrace;
import jp.co.telvezo.android.userinput.SimpleMotionEvent;

/**
 * Forwards touch phases to the session controller and flags each phase in touchStats, which
 * SessionStartTask resets.
 */
final class MotionListener
implements TouchListener {
    final RemoteControlActivity2 owner;

    MotionListener(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    /**
     * Down goes to enqueuePaint, trace to enqueueInput, up to enqueuePoint, each flag set before
     * enqueueing.
     */
    @Override
    public final void onDown(SimpleMotionEvent simpleMotionEvent) {
        this.owner.sessionState.downReceived = true;
        this.owner.sessionController.enqueuePaint(simpleMotionEvent);
    }

    @Override
    public final void onTrace(SimpleMotionEvent simpleMotionEvent, TouchTrace touchTrace) {
        this.owner.sessionState.traceReceived = true;
        this.owner.sessionController.enqueueInput(simpleMotionEvent);
    }

    @Override
    public final void onUp(SimpleMotionEvent simpleMotionEvent) {
        this.owner.sessionState.upReceived = true;
        this.owner.sessionController.enqueuePoint(simpleMotionEvent);
    }
}
