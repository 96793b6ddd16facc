package com.android.remotecare.activity;

final class ShowStateAction extends RemoteAction {

    /**
     * Construct an action that changes the state and stops the host beacon.
     * 
     * @param act Remote controlled activity
     */
    ShowStateAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        // State 3 is set before the beacon stops, the same as in StateNotifyAction.
        activity.setState(3);
        activity.stopHostBeacon();
    }
}
