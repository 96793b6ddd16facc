/*
 * Moves to session state 1 and sends a fresh connect request; the state is set before the request
 * goes out.
 */
package com.android.remotecare.activity.control;

final class RetryShowTask
extends BaseAction {
    final ConnectActivity2 owner;

    RetryShowTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(1);
        this.owner.sendConnectRequest();
    }
}
