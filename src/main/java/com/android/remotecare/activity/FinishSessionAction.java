package com.android.remotecare.activity;

/**
 * Unlike ExitAction, this closes the session between the state reset and finish.
 */
final class FinishSessionAction extends RemoteAction {

    /**
     * Construct an action that closes the session and the activity.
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
        activity.closeSession();
        activity.finish();
    }
}
