package com.android.remotecare.activity;

import android.os.Bundle;

import com.android.remotecare.qiku.R;

/**
 * Control action meant to re-activate the support beacon loader.
 */
final class RestartBeaconAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct a support beacon restart action.
     * 
     * @param act Remote controlled activity
     */
    RestartBeaconAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        activity.setState(5);
        Bundle request = new Bundle();
        request.putString("session_url", activity.userSettings.getRelayUrl());
        request.putString("session_id", activity.userSettings.getRelaySessionId());
        // restartLoader discards any beacon loader under this id and starts again with the session
        // URL and id read at this moment.
        activity.getLoaderManager().restartLoader(R.id.loader_host_beacon, request,
                activity.serviceLoaderCallbacks);
    }
}
