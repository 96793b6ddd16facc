/*
 * Only moves to phase 4. Unlike ReloadRelayAction, it leaves readyBits unchanged.
 */
package com.android.remotecare.activity.control;

final class ShowRelayStatusAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ShowRelayStatusAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.changePhase(4);
    }
}
