package com.android.remotecare.activity;

final class ForegroundCheckAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action to show or defer a connect request depending on
     * the activity state.
     * 
     * @param act Remote controlled activity
     */
    ForegroundCheckAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Same branch as ForegroundToggleAction: when resumed, the connect request is shown; in
        // any other state the request waits for onResume and the activity comes to the front.
        if (activity.resumed) {
            activity.showConnectRequest();
        } else {
            activity.deferConnectRequestToFront();
        }
    }
}
