package com.android.remotecare.activity.control;

final class ResetAndFinishAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ResetAndFinishAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The phase drops to 0 and the call is marked pending before finish.
        this.activity.changePhase(0);
        this.activity.startConnectActivity(true);
        this.activity.finish();
    }
}
