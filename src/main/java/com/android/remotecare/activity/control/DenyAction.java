/*
 * Phase 5 action in state 0. It enters state 6, which shows progress, then sends the connect
 * response for the current request.
 */
package com.android.remotecare.activity.control;

final class DenyAction extends BaseAction {
    final ConnectActivity2 activity;

    DenyAction(ConnectActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.setSessionState(6);
        this.activity.sendConnectResponse();
    }
}
