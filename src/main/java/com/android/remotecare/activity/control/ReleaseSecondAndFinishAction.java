package com.android.remotecare.activity.control;

final class ReleaseSecondAndFinishAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ReleaseSecondAndFinishAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Same order as ReleaseAndFinishAction, but dismisses the reconnect dialog instead of the survey dialog.
        this.activity.changePhase(0);
        RemoteControlActivity2.dismissDialog(this.activity.reconnectFragment);
        this.activity.startConnectActivity(true);
        this.activity.finish();
    }
}
