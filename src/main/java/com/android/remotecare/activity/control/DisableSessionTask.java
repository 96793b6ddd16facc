package com.android.remotecare.activity.control;

final class DisableSessionTask
extends BaseAction {
    final ConnectActivity2 owner;

    DisableSessionTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(0);
        // Marks the request rejected and cancels it by its sessionId before finishing.
        this.owner.request.accepted = false;
        this.owner.cancelSession(this.owner.request.sessionId);
        this.owner.finish();
    }
}
