/*
 * Clears the disconnect prompt on the remote-control screen without changing the phase.
 * updatePhaseDialogs then runs with the phase as it already stands.
 */
package com.android.remotecare.activity.control;

final class ClearHistoryAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ClearHistoryAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // disconnectFragment is dismissed before updatePhaseDialogs runs.
        RemoteControlActivity2.dismissDialog(this.activity.disconnectFragment);
        this.activity.updatePhaseDialogs();
    }
}
