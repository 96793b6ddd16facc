package com.android.remotecare.activity;

final class RemoteExitCheckAltAction extends RemoteAction {
    final RemoteControlledActivity activity;

    RemoteExitCheckAltAction(RemoteControlledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Same branch as RemoteExitCheckAction: show the request only while resumed, else call
        // deferConnectRequest.
        if (activity.resumed) {
            activity.showConnectRequest();
        } else {
            RemoteControlledActivity.deferConnectRequest(activity);
        }
    }
}
