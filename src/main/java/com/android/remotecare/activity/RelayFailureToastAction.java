package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class RelayFailureToastAction extends RemoteAction {

    /**
     * Construct action to inform user about connection failure.
     * 
     * @param act Remote controlled activity
     */
    RelayFailureToastAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        Toast failure = Toast.makeText(activity.getApplicationContext(),
                R.string.err_relay_session_failed, Toast.LENGTH_LONG);
        failure.show();
        // Unlike RelayFailureAction, the session is not shut down; state 4 is set and then the
        // reconnect prompt is shown.
        activity.setState(4);
        RemoteControlledActivity.showReconnectDialog(activity);
    }
}
