package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ServiceStopAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action which drops the service loader and stops the relay
     * service.
     * 
     * @param act Remote controlled activity
     */
    ServiceStopAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // The loader is dropped first, so its callbacks receive nothing while the relay service
        // stops.
        activity.getLoaderManager().destroyLoader(R.id.loader_service);
        RemoteControlledActivity.endSupport(activity, true);
    }
}
