package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class HostBeaconDestroyAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action which drops the host beacon loader and stops the
     * relay service.
     * 
     * @param act Remote controlled activity
     */
    HostBeaconDestroyAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // The loader goes first, then the relay service stops; the state is unchanged and the
        // activity stays open.
        activity.getLoaderManager().destroyLoader(R.id.loader_host_beacon);
        RemoteControlledActivity.endSupport(activity, true);
    }
}
