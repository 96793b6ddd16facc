package com.android.remotecare.activity.control;

final class MarkReadyFirstAction extends BaseTask {
    final RemoteControlActivity2 activity;

    MarkReadyFirstAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Sets bit 2 of readyBits. Phase 6 starts only once bit 1 is also set (2|1 = 3), and a
        // repeat at 3 starts it again.
        this.activity.readyBits = this.activity.readyBits | 2;
        if(this.activity.readyBits == 3) {
            this.activity.changePhase(6);
            this.activity.sessionController.requestInputStart();
        }

    }
}
