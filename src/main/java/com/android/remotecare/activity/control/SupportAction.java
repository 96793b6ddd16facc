package com.android.remotecare.activity.control;

final class SupportAction extends ActionState {
    final ConnectActivity2 supportActivity;

    SupportAction(ConnectActivity2 supportActivity) {
        super();
        this.supportActivity = supportActivity;
    }

    @Override
    public final void execute() {
        // Phase 2 is set before the connect request is sent.
        this.supportActivity.setPhase(2);
        this.supportActivity.sendConnectRequest();
    }
}
