package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class RelayFailureAction extends RemoteAction {

    /**
     * Construct an action to handle a relay service failure.
     *
     * @param act Remote controlled activity
     */
    RelayFailureAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        // Shuts down before the user is told, the session is reported and the session is left.
        activity.shutdownSession();
        // The application context keeps the toast from depending on this activity's lifetime.
        Toast failure =
                Toast.makeText(activity.getApplicationContext(), R.string.err_relay_service_failed,
                        Toast.LENGTH_LONG);
        failure.show();
        activity.supportSession.setEndReason(false, 1);
        activity.leaveSession();
    }
}
