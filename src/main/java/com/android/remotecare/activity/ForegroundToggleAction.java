package com.android.remotecare.activity;

final class ForegroundToggleAction extends RemoteAction {
    final RemoteControlledActivity activity;

    ForegroundToggleAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // A resumed activity shows the connect request; otherwise deferConnectRequestToFront
        // brings it forward.
        if (activity.resumed) {
            activity.showConnectRequest();
        } else {
            activity.deferConnectRequestToFront();
        }
    }
}
