/*
 * Sets session state 4 and shows the dialog for owner.request at once, unlike ResponseAltTask,
 * which shows receivedRequest and defers while paused.
 */
package com.android.remotecare.activity.control;

final class ConnectRetryTask
extends BaseAction {
    final ConnectActivity2 owner;

    ConnectRetryTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(4);
        this.owner.showRequestDialog(this.owner.request);
    }
}
