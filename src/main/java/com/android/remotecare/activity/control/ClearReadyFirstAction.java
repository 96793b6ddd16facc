/*
 * Returns to phase 5 and asks the session controller to start the desktop again.
 */
package com.android.remotecare.activity.control;

final class ClearReadyFirstAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ClearReadyFirstAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.changePhase(5);
        this.activity.sessionController.requestDesktopStart();
        // And-ing with -3 clears only the value-2 bit, so readyBits 3 becomes 1 and phase 6 waits
        // until MarkReadyFirstAction sets that bit again.
        this.activity.readyBits = this.activity.readyBits & -3;
    }
}
