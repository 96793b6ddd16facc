package com.android.remotecare.activity;

final class RemoteExitCheckAction extends RemoteAction {
    final RemoteControlledActivity activity;

    RemoteExitCheckAction(RemoteControlledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // The connect request is shown only while the activity is resumed; otherwise deferConnectRequest
        // runs.
        if (activity.resumed) {
            activity.showConnectRequest();
        } else {
            RemoteControlledActivity.deferConnectRequest(activity);
        }
    }
}
