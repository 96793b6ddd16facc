/*
 * Accepts the request: sets state 6 and marks owner.request accepted before sendConnectResponse
 * runs, so the response is sent with the flag already set.
 */
package com.android.remotecare.activity.control;

final class EnableSessionAltTask
extends BaseAction {
    final ConnectActivity2 owner;

    EnableSessionAltTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(6);
        this.owner.request.accepted = true;
        this.owner.sendConnectResponse();
    }
}
