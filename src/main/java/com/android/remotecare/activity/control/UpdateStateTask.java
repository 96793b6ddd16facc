package com.android.remotecare.activity.control;

/**
 * Posted by ControlCallback.onLocalAudioChanged(boolean) so popup buttons change only on the UI thread.
 */
final class UpdateStateTask implements Runnable {
    final ControlCallback owner;
    final boolean value;

    UpdateStateTask(ControlCallback owner, boolean value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        this.owner.activity.setPopupButtonsEnabled(this.value);
    }
}
