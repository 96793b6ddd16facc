package com.android.remotecare.activity.control;

/**
 * Posted by ControlCallback.postPaintEnabled so paintToggle changes only on the UI thread.
 */
final class EnableFirstButtonTask implements Runnable {
    final ControlCallback owner;
    final boolean enabled;

    EnableFirstButtonTask(ControlCallback owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        this.owner.activity.paintToggle.setEnabled(this.enabled);
    }
}
