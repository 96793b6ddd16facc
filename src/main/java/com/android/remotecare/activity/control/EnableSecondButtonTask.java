package com.android.remotecare.activity.control;

/**
 * Posted by ControlCallback.postPointEnabled so pointToggle changes only on the UI thread.
 */
final class EnableSecondButtonTask implements Runnable {
    final ControlCallback owner;
    final boolean enabled;

    EnableSecondButtonTask(ControlCallback owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        this.owner.activity.pointToggle.setEnabled(this.enabled);
    }
}
