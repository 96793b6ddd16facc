package com.android.remotecare.activity;

final class StateNotifyAction extends RemoteAction {

    /**
     * Construct an action that changes the state and checks the host service.
     * 
     * @param act Remote controlled activity
     */
    StateNotifyAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        // The same two steps as ShowStateAction: state 3, then the host service check.
        activity.setState(3);
        activity.checkHostService();
    }
}
