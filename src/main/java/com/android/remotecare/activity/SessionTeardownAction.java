package com.android.remotecare.activity;

final class SessionTeardownAction extends RemoteAction {

    /**
     * Construct an action to handle session teardown.
     * 
     * @param act Remote controlled activity
     */
    SessionTeardownAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        // Session is closed
        activity.setState(0);
        activity.shutdownSession();

        // Dismiss the reconnect dialog
        RemoteControlledActivity.dismissDialog(activity.reconnectDialog);

        // Follows the same order as TeardownAction, but also dismisses the reconnect dialog before
        // the interrupting request is accepted.
        RemoteControlledActivity.answerRequest(activity, true);
        activity.supportSession.setEndReason(true, 4);
        activity.finish();
    }
}
