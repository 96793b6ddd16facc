package com.android.remotecare.activity;

import android.os.Bundle;

import com.android.remotecare.qiku.R;

/**
 * Control action meant to re-activate the support beacon loader.
 */
final class HostBeaconRestartAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct a support beacon restart action.
     * 
     * @param act Remote controlled activity
     */
    HostBeaconRestartAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // State 5 is set before the loader restarts; RestartBeaconAction runs the identical
        // sequence.
        activity.setState(5);
        Bundle request = new Bundle();
        request.putString("session_url", activity.userSettings.getRelayUrl());
        request.putString("session_id", activity.userSettings.getRelaySessionId());
        // restartLoader replaces any beacon loader under this id, using the session URL and id
        // read now.
        activity.getLoaderManager().restartLoader(R.id.loader_host_beacon, request,
                activity.serviceLoaderCallbacks);
    }
}
