package com.android.remotecare.activity;

final class FinishAction extends RemoteAction {

    /**
     * Construct exit action for the remote controlled activity.
     * 
     * @param act Remote controlled activity
     */
    FinishAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        // Finishes without a state reset or session shutdown.
        activity.finish();
    }
}
