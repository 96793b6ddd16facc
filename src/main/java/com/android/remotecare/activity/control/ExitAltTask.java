package com.android.remotecare.activity.control;

final class ExitAltTask
extends ActionState {
    final ConnectActivity2 owner;

    ExitAltTask(ConnectActivity2 connectActivity2) {
        super((byte) 0);
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(0);
        // State goes to 0, then resources are released before the activity finishes.
        this.owner.releaseResources();
        this.owner.finish();
    }
}
