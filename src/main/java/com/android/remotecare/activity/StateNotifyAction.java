package com.android.remotecare.activity;

final class StateNotifyAction extends RemoteAction {

    /**
     * Construct an action that changes the state and stops the host beacon.
     * 
     * @param act Remote controlled activity
     */
    StateNotifyAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        // The same two steps as ShowStateAction: state 3, then the host beacon stops.
        activity.setState(3);
        activity.stopHostBeacon();
    }
}
