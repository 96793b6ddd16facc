package com.android.remotecare.activity.control;

/**
 * Clears call-pending without changing the phase or finishing.
 */
final class ClearFlagAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ClearFlagAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.startConnectActivity(false);
    }
}
