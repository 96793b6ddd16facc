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
        // The state reset comes first; host input is re-enabled after shutdown and before finish.
        activity.setState(0);
        activity.shutdownSession();
        activity.acceptHostInput(true);
        activity.agent.a(true, 4);
        activity.finish();
    }
}
