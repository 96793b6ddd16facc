package com.android.remotecare.activity;

final class RemoteRestoreFinishAction extends RemoteAction {
    final RemoteControlledActivity activity;

    RemoteRestoreFinishAction(RemoteControlledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Passes false to answerRequest, where RemoteStopAction passes true; surveyAfterEnd shows
        // the survey instead of finishing.
        RemoteControlledActivity.answerRequest(activity, false);
        if (activity.surveyAfterEnd) {
            activity.setState(2);
            activity.showSurveyDialog();
        } else {
            activity.setState(0);
            activity.finish();
        }
    }
}
