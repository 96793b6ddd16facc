package com.android.remotecare.activity.control;

final class ConnectShowTask
extends BaseAction {
    final ConnectActivity2 owner;

    ConnectShowTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        // State 3, then owner.request is shown, the same steps as ReconnectTask.
        this.owner.setSessionState(3);
        this.owner.showRequestDialog(this.owner.request);
    }
}
