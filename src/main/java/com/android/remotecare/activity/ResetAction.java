package com.android.remotecare.activity;

final class ResetAction extends RemoteAction {

    /**
     * Construct an action that accepts the interrupting request and closes
     * the activity.
     * 
     * @param act Activity to be destroyed
     */
    ResetAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        // Accepts the interrupting request and finishes without shutting down the session, unlike
        // TeardownAction.
        activity.setState(0);
        RemoteControlledActivity.answerRequest(activity, true);
        activity.finish();
    }
}
