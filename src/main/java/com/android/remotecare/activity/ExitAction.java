package com.android.remotecare.activity;

/**
 * Resets the state and finishes without closing or shutting down the session.
 */
final class ExitAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an exit action for the remote controlled activity.
     * 
     * @param act Remote controlled activity
     */
    ExitAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        activity.setState(0);
        activity.finish();
    }
}
