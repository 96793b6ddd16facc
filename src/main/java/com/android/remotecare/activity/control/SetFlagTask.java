/*
 * Copies the flag from ControlCallback.onRemoteAudioChanged into menuEnabled on the UI thread.
 */
package com.android.remotecare.activity.control;

final class SetFlagTask implements Runnable {
    final ControlCallback owner;
    final boolean value;

    SetFlagTask(ControlCallback owner, boolean value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        this.owner.activity.menuEnabled = this.value;
    }
}
