package com.android.remotecare.activity;

final class KeepAliveEnableAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action that accepts the host input with automatic acceptance off.
     * 
     * @param act Remote controlled activity
     */
    KeepAliveEnableAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Only accepts the host input; KeepAliveDisableAction passes false.
        activity.acceptHostInput(true);
    }
}
