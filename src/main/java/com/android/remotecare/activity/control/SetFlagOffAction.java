package com.android.remotecare.activity.control;

final class SetFlagOffAction extends BaseTask {
    final RemoteControlActivity2 activity;

    SetFlagOffAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Clears the control-request flag that CancelLoaderAction sets.
        this.activity.setControlRequestPending(false);
    }
}
