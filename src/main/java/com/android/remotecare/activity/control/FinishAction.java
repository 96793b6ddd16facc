/*
 * Only finishes the activity, leaving the phase, the loader and the end reason as they are.
 */
package com.android.remotecare.activity.control;

final class FinishAction extends BaseTask {
    final RemoteControlActivity2 activity;

    FinishAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
