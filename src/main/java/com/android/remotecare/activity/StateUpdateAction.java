package com.android.remotecare.activity;

final class StateUpdateAction extends RemoteAction {

    /**
     * Construct an action that only updates the activity state.
     * 
     * @param act Remote controlled activity
     */
    StateUpdateAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        // Sets state 7 only, the same first step as NetworkCheckAction but without its check.
        activity.setState(7);
    }
}
