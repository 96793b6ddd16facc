package com.android.remotecare.activity;

/**
 * Unlike ExitAction, this opens the survey page between the state reset and finish.
 */
final class FinishSessionAction extends RemoteAction {

    /**
     * Construct an action that opens the survey page and closes the activity.
     *
     * @param act Originating activity
     */
    FinishSessionAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        // Session state has completed
        activity.setState(0);
        RemoteControlledActivity.openSurveyUrl(activity);
        activity.finish();
    }
}
