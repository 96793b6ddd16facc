/*
 * Ends remote control without a survey. It passes 0 to setState, closes the survey dialog instead
 * of showing it, answers the request with true and finishes the activity.
 */
package com.android.remotecare.activity;

final class RemoteStopAction extends RemoteAction {
    final RemoteControlledActivity activity;

    RemoteStopAction(RemoteControlledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Passes 0 to setState and true to answerRequest before finishing, unlike
        // RemoteRestoreFinishAction.
        activity.setState(0);
        RemoteControlledActivity.dismissDialog(
                activity.surveyDialog);
        RemoteControlledActivity.answerRequest(activity, true);
        activity.finish();
    }
}
