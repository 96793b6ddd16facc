/*
 * Phase 7 action in state 0. It enters state 1, which shows progress, then starts the connect-wait
 * server load for the current request.
 */
package com.android.remotecare.activity.control;

final class ConnectWaitAction extends BaseAction {
    final ConnectActivity2 activity;

    ConnectWaitAction(ConnectActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.setSessionState(1);
        this.activity.sendConnectRequest();
    }
}
