package com.android.remotecare.activity.control;

final class ToggleOrExitAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ToggleOrExitAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.startConnectActivity(false);
        // Call-pending is cleared on both paths. With a survey, the action moves to phase 2 and
        // shows it; otherwise it resets to 0 and finishes.
        if(this.activity.surveyPending) {
            this.activity.changePhase(2);
            this.activity.showSurveyDialog();
        } else {
            this.activity.changePhase(0);
            this.activity.finish();
        }

    }
}
