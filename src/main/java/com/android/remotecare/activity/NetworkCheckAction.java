package com.android.remotecare.activity;

final class NetworkCheckAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action that changes the state and checks the device flag.
     * 
     * @param act Remote controlled activity
     */
    NetworkCheckAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        activity.setState(7);
        boolean fast = jp.co.telvezo.optialib.config.DeviceInfo.getInstance(activity.getApplicationContext()).isHighSpeedNetwork();
        // Show dialog only when the flag drops from true to false
        if (activity.initial && !fast) {
            RemoteControlledActivity.showLowSpeedAlert(activity);
        }
        // Stored after the check so the next run compares against it; a change from true to false
        // shows the dialog once.
        activity.initial = fast;
    }
}
