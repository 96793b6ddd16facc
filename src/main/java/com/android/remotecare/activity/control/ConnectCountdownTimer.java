/*
 * Counts down the session time in 100 ms ticks and stores the remaining milliseconds in
 * sessionDuration. On expiry it asks the session controller to shut down, then passes event 28 to
 * handleEvent.
 */
package com.android.remotecare.activity.control;

import android.os.CountDownTimer;

final class ConnectCountdownTimer extends CountDownTimer {
    final RemoteControlActivity2 activity;

    ConnectCountdownTimer(RemoteControlActivity2 activity, long millisInFuture) {
        super(millisInFuture, 100L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.sessionController.requestShutdown();
        this.activity.handleEvent(28);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.activity.sessionDuration = millisUntilFinished;
    }
}
