package com.android.remotecare.activity.control;

final class MarkReadySecondAction extends BaseTask {
    final RemoteControlActivity2 activity;

    MarkReadySecondAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Sets the value-1 bit. Phase 6 and requestInputStart follow only when the value-2 bit is
        // already set (2|1 = 3); starting from 0, readyBits becomes 1 and waits.
        this.activity.readyBits = this.activity.readyBits | 1;
        if(this.activity.readyBits == 3) {
            this.activity.changePhase(6);
            this.activity.sessionController.requestInputStart();
        }

    }
}
