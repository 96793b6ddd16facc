/*
 * Phase 3 action in state 0. It enters state 4, which dismisses any progress dialog, then shows
 * the accept or deny dialog for the current request.
 */
package com.android.remotecare.activity.control;

final class ResumeAction extends BaseAction {
    final ConnectActivity2 activity;

    ResumeAction(ConnectActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.setSessionState(4);
        this.activity.showRequestDialog(this.activity.request);
    }
}
