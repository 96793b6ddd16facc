/*
 * Asks owner to cancel the session named by receivedRequest.sessionId, without changing session
 * state or finishing the activity.
 */
package com.android.remotecare.activity.control;

final class ChangeTask
extends BaseAction {
    final ConnectActivity2 owner;

    ChangeTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.cancelSession(this.owner.receivedRequest.sessionId);
    }
}
