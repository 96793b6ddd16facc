package com.android.remotecare.activity;

final class SessionDoneAction extends RemoteAction {

    /**
     * Construct an action to mark a support session as completed.
     * 
     * @param act Remote controlled activity
     */
    SessionDoneAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        activity.setState(8);
        activity.supportSession.reset();
        // Stored on the activity after the start is marked and before the task may move to the back.
        activity.surveyAfterEnd = RemoteControlledActivity.isSurveyEnabled();

        // Stay in front while the low speed alert is shown
        if (!activity.isDialogShowing("alert_low_speed")) {
            activity.moveTaskToBack(true);
        }
    }
}
