package com.android.remotecare.activity;

final class ResetAction extends RemoteAction {

    /**
     * Construct an action that accepts host input again and closes the
     * activity.
     * 
     * @param act Activity to be destroyed
     */
    ResetAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        // Re-enables host input and finishes without shutting down the session, unlike
        // TeardownAction.
        activity.setState(0);
        activity.acceptHostInput(true);
        activity.finish();
    }
}
