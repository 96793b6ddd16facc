package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class RelayCheckAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action that starts the engine or gives up the session.
     * 
     * @param act Remote controlled activity
     */
    RelayCheckAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Success only moves to state 6. On failure the session is shut down, the user is told,
        // and the session is left.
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
