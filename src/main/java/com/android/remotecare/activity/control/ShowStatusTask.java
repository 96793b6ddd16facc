/*
 * Sets session state 2 and then sends a connect request; it differs from RetryShowTask only in the
 * state value.
 */
package com.android.remotecare.activity.control;

final class ShowStatusTask
extends BaseAction {
    final ConnectActivity2 owner;

    ShowStatusTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(2);
        this.owner.sendConnectRequest();
    }
}
