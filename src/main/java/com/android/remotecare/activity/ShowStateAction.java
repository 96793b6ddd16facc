package com.android.remotecare.activity;

final class ShowStateAction extends RemoteAction {

    /**
     * Construct an action that changes the state and checks the host service.
     * 
     * @param act Remote controlled activity
     */
    ShowStateAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        // State 3 is set before the host service check, the same as in StateNotifyAction.
        activity.setState(3);
        activity.checkHostService();
    }
}
