package com.android.remotecare.activity.control;

final class ClearAndFinishAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ClearAndFinishAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The phase resets to 0 and the survey page opens before finish.
        this.activity.changePhase(0);

        this.activity.openStoredUrl();
        this.activity.finish();
    }
}
