package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class RelayCheckRetryAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action that starts the engine or gives up the session.
     * 
     * @param act Remote controlled activity
     */
    RelayCheckRetryAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Identical to RelayCheckAction: state 6 when the engine starts, otherwise shutdown,
        // toast, session report and leaving the session.
        if (activity.startEngine()) {
            // Verifying session has started successfully
            activity.setState(6);
        } else {
            // Cleanup and finish if startup failed
            activity.shutdownSession();
            Toast.makeText(activity.getApplicationContext(), R.string.err_relay_session_failed,
                    Toast.LENGTH_LONG).show();
            activity.supportSession.setEndReason(false, 1);
            activity.leaveSession();
        }
    }
}
