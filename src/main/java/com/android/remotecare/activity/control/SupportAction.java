package com.android.remotecare.activity.control;

final class SupportAction extends BaseAction {
    final ConnectActivity2 supportActivity;

    SupportAction(ConnectActivity2 supportActivity) {
        super();
        this.supportActivity = supportActivity;
    }

    @Override
    public final void execute() {
        // State 2 is set before the connect request is sent.
        this.supportActivity.setSessionState(2);
        this.supportActivity.sendConnectRequest();
    }
}
