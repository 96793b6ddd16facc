package com.android.remotecare.activity;

final class KeepAliveDisableAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action that accepts the host input with automatic acceptance on.
     * 
     * @param act Remote controlled activity
     */
    KeepAliveDisableAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Only accepts the host input; state and session are left unchanged.
        activity.acceptHostInput(false);
    }
}
