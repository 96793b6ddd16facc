/*
 * Leaves the remote-control screen at phase 0 and finishes, without touching the loader or the
 * connect screen.
 */
package com.android.remotecare.activity.control;

final class ExitAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ExitAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.changePhase(0);
        this.activity.finish();
    }
}
