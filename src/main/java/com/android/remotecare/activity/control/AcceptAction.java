/*
 * Phase 4 action in state 0. It enters state 5, which shows the progress dialog, and then sends
 * the connect response.
 */
package com.android.remotecare.activity.control;

final class AcceptAction extends BaseAction {
    final ConnectActivity2 activity;

    AcceptAction(ConnectActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.setSessionState(5);
        this.activity.sendConnectResponse();
    }
}
