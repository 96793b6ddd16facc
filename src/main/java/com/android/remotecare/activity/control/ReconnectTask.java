/*
 * Returns to state 3 and shows the dialog for owner.request again, whether or not the activity is
 * resumed.
 */
package com.android.remotecare.activity.control;

final class ReconnectTask
extends BaseAction {
    final ConnectActivity2 owner;

    ReconnectTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        // State 3 is set before owner.request is shown.
        this.owner.setSessionState(3);
        this.owner.showRequestDialog(this.owner.request);
    }
}
