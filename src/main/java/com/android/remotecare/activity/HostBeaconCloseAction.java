package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class HostBeaconCloseAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action which drops the host beacon loader and checks the
     * host service.
     * 
     * @param act Remote controlled activity
     */
    HostBeaconCloseAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Like StateNotifyAction, but the beacon loader is also destroyed between the state change
        // and the host service check.
        activity.setState(3);
        activity.getLoaderManager().destroyLoader(R.id.loader_host_beacon);
        activity.checkHostService();
    }
}
