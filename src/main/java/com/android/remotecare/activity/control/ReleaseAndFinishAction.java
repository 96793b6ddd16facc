package com.android.remotecare.activity.control;

final class ReleaseAndFinishAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ReleaseAndFinishAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Resets to phase 0, dismisses the survey dialog and starts the connect screen, all before
        // finishing.
        this.activity.changePhase(0);
        RemoteControlActivity2.dismissDialog(this.activity.surveyFragment);
        this.activity.startConnectActivity(true);
        this.activity.finish();
    }
}
