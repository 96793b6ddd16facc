/*
 * Returns to phase 4 and zeroes readyBits, so both MarkReady actions must run again. The loader
 * stays as it is.
 */
package com.android.remotecare.activity.control;

final class ReloadRelayAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ReloadRelayAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.changePhase(4);
        this.activity.readyBits = 0;
    }
}
