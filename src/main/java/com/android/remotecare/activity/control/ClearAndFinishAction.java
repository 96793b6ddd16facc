package com.android.remotecare.activity.control;

final class ClearAndFinishAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ClearAndFinishAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The phase resets to 0 and the guest service stops before finish.
        this.activity.changePhase(0);

        this.activity.stopGuestService();
        this.activity.finish();
    }
}
