package com.android.remotecare.activity.control;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class ShowOverTimeAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ShowOverTimeAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The guest service stops first, then the toast and end reason (true, 2), and
        // finishOrSurvey runs last.
        this.activity.stopGuestService();
        Toast.makeText(this.activity.getApplicationContext(), R.string.err_support_over_time, Toast.LENGTH_LONG).show();
        this.activity.sessionState.setEndReason(true, 2);
        this.activity.finishOrSurvey();
    }
}
