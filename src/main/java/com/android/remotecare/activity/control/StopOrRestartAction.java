package com.android.remotecare.activity.control;

final class StopOrRestartAction extends BaseTask {
    final RemoteControlActivity2 activity;

    StopOrRestartAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // A resumed activity asks about the request at once, and a paused one on its next resume.
        if(this.activity.resumed) {
            this.activity.showControlRequestDialog();
        } else {
            this.activity.controlRequestPending = true;
        }

    }
}
