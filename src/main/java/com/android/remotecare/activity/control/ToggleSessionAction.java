package com.android.remotecare.activity.control;

final class ToggleSessionAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ToggleSessionAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // A resumed activity restarts control in place, and a paused one only requests it.
        if(this.activity.resumed) {
            this.activity.showControlRequestDialog();
        } else {
            this.activity.controlRequestPending = true;
        }

    }
}
