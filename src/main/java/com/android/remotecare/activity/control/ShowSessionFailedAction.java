/*
 * On a failed relay session, shows a long error toast, moves to phase 3 and opens the reconnect
 * dialog. ReleaseSecondAndFinishAction is the action that dismisses that dialog.
 */
package com.android.remotecare.activity.control;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class ShowSessionFailedAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ShowSessionFailedAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Toast.makeText(this.activity.getApplicationContext(), R.string.err_relay_session_failed, Toast.LENGTH_LONG).show();
        this.activity.changePhase(3);
        this.activity.showReconnectDialog();
    }
}
