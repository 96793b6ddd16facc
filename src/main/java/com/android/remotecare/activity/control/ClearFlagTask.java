package com.android.remotecare.activity.control;

final class ClearFlagTask
extends BaseTask {
    final RemoteControlActivity2 owner;

    ClearFlagTask(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void execute() {
        this.owner.changePhase(5);
        // -2 is ~1, so only bit 1 of readyBits is cleared and the other bits stay.
        this.owner.readyBits &= -2;
    }
}
