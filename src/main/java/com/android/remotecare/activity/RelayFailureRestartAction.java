/*
 * Reacts to a failed relay session by showing a long toast, setting state 5, and then restarting
 * the host beacon loader with the stored relay URL and session id. Apart from the toast, these
 * steps match RestartBeaconAction.
 */
package com.android.remotecare.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class RelayFailureRestartAction extends RemoteAction {

    /**
     * Construct action to restart the host beacon after connection failure.
     * 
     * @param act Remote controlled activity
     */
    RelayFailureRestartAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        Toast.makeText(activity.getApplicationContext(), R.string.err_relay_session_failed,
                Toast.LENGTH_LONG).show();
        activity.setState(5);
        Bundle request = new Bundle();
        request.putString("session_url", activity.userSettings.getRelayUrl());
        request.putString("session_id", activity.userSettings.getRelaySessionId());
        // restartLoader replaces any existing loader with this id, so a beacon already running is
        // dropped in favour of one using the fresh arguments, and results go to
        // serviceLoaderCallbacks.
        activity.getLoaderManager().restartLoader(R.id.loader_host_beacon, request,
                activity.serviceLoaderCallbacks);
    }
}
