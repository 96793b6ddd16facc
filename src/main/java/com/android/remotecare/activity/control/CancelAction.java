/*
 * Phase 6 action in state 0. It asks the cancel service to end the current request's session, then
 * closes the activity.
 */
package com.android.remotecare.activity.control;

final class CancelAction extends BaseAction {
    final ConnectActivity2 activity;

    CancelAction(ConnectActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.cancelSession(this.activity.request.sessionId);
        this.activity.finish();
    }
}
