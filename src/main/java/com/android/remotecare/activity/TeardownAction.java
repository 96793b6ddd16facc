package com.android.remotecare.activity;

final class TeardownAction extends RemoteAction {

    /**
     * Construct exit action for the remote controlled activity.
     * 
     * @param act Remote controlled activity
     */
    TeardownAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        // The state reset comes first; the interrupting request is accepted after shutdown and before
        // finish.
        activity.setState(0);
        activity.shutdownSession();
        RemoteControlledActivity.answerRequest(activity, true);
        activity.supportSession.setEndReason(true, 4);
        activity.finish();
    }
}
