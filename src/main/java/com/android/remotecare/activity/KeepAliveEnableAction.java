package com.android.remotecare.activity;

final class KeepAliveEnableAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action that enables the relay.
     * 
     * @param act Remote controlled activity
     */
    KeepAliveEnableAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Only toggles the relay; KeepAliveDisableAction passes false.
        activity.setRelayEnabled(true);
    }
}
