package com.android.remotecare.activity.control;

final class ExitAltTask
extends BaseAction {
    final ConnectActivity2 owner;

    ExitAltTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(0);
        // State goes to 0, then the remote screen is started before the activity finishes.
        this.owner.startRemoteActivity();
        this.owner.finish();
    }
}
