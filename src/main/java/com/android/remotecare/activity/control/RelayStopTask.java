/*
 * Moves owner to phase 6, then asks the session controller to start input; the phase changes
 * before the request is made.
 */
package com.android.remotecare.activity.control;

final class RelayStopTask
extends BaseTask {
    final RemoteControlActivity2 owner;

    RelayStopTask(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void execute() {
        this.owner.changePhase(6);
        this.owner.sessionController.requestInputStart();
    }
}
