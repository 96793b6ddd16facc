package com.android.remotecare.activity;

final class RemoteRestoreFinishAction extends RemoteAction {
    final RemoteControlledActivity activity;

    RemoteRestoreFinishAction(RemoteControlledActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Passes false to access$4900, where RemoteStopAction passes true; surveyAfterEnd shows
        // the survey instead of finishing.
        RemoteControlledActivity.access$4900(activity, false);
        if (activity.surveyAfterEnd) {
            RemoteControlledActivity.access$4300(
                    activity, 2);
            activity.showSurveyDialog();
        } else {
            RemoteControlledActivity.access$4300(
                    activity, 0);
            activity.finish();
        }
    }
}
