package com.android.remotecare.activity.control;

final class ConnectWaitTask
extends BaseAction {
    final ConnectActivity2 owner;

    ConnectWaitTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        // State 1, then owner.request is shown again rather than a new connect request sent.
        this.owner.setSessionState(1);
        this.owner.showRequestDialog(this.owner.request);
    }
}
