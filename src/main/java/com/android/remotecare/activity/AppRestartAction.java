package com.android.remotecare.activity;

import com.android.remotecare.OreApplication;

final class AppRestartAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an activity restart action for the remote controlled
     * activity.
     * 
     * @param act Remote controlled activity
     */
    AppRestartAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // While a disconnect is pending, the restart is refused and the disconnect dialog is
        // shown; ResetStateAction clears the flag.
        if (activity.pendingFlag) {
            activity.showDisconnectDialog();
        } else {
            OreApplication.restart(activity);
        }
    }
}
