/*
 * Sets state 4 and shows receivedRequest if owner is resumed. Otherwise it only sets pendingRetry,
 * and no dialog is shown while the activity is paused.
 */
package com.android.remotecare.activity.control;

final class ResponseAltTask
extends BaseAction {
    final ConnectActivity2 owner;

    ResponseAltTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(4);
        if (this.owner.resumed) {
            this.owner.showRequestDialog(this.owner.receivedRequest);
            return;
        }
        this.owner.pendingRetry = true;
    }
}
