package com.android.remotecare.activity.control;

final class ControlSwitchRunnable implements Runnable {
    final RemoteControlActivity2 activity;
    final int state;

    ControlSwitchRunnable(RemoteControlActivity2 activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    /**
     * Only one mode is started, with point taking priority over paint, before the new state is
     * applied to the desktop view.
     */
    @Override
    public final void run() {
        if (this.activity.pointToggle.isChecked()) {
            this.activity.sessionController.requestPointStart();
        } else if (this.activity.paintToggle.isChecked()) {
            this.activity.sessionController.requestPaintStart();
        }
        this.activity.desktopView.setMode(this.state);
    }
}
