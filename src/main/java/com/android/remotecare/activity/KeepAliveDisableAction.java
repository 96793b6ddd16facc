package com.android.remotecare.activity;

final class KeepAliveDisableAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action that disables the relay.
     * 
     * @param act Remote controlled activity
     */
    KeepAliveDisableAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Only toggles the relay; state and session are left unchanged.
        activity.setRelayEnabled(false);
    }
}
