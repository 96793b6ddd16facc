/*
 * Accepts the request: sets state 5 and marks owner.request accepted before sendConnectResponse
 * runs. It differs from EnableSessionAltTask only in the state value.
 */
package com.android.remotecare.activity.control;

final class EnableSessionTask
extends BaseAction {
    final ConnectActivity2 owner;

    EnableSessionTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(5);
        this.owner.request.accepted = true;
        this.owner.sendConnectResponse();
    }
}
