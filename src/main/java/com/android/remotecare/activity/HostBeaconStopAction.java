package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class HostBeaconStopAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action which drops the host beacon loader and closes the
     * session.
     * 
     * @param act Remote controlled activity
     */
    HostBeaconStopAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        activity.setState(0);
        // The beacon loader is dropped before the session shuts down, so it delivers no further
        // results.
        activity.getLoaderManager().destroyLoader(R.id.loader_host_beacon);
        activity.shutdownSession();
        RemoteControlledActivity.answerRequest(activity, true);
        activity.supportSession.setEndReason(true, 4);
        activity.finish();
    }
}
