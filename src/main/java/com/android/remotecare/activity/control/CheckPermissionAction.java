package com.android.remotecare.activity.control;

import jp.co.telvezo.optialib.config.DeviceInfo;

final class CheckPermissionAction extends BaseTask {
    final RemoteControlActivity2 activity;

    CheckPermissionAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.changePhase(5);
        this.activity.sessionController.requestDesktopStart();
        boolean highSpeed = DeviceInfo.getInstance(this.activity.getApplicationContext()).isHighSpeedNetwork();
        // The low-speed alert shows only when the network check turns from true to false. highSpeedNetwork then keeps the
        // new value for the next check.
        if(this.activity.highSpeedNetwork && !highSpeed) {
            this.activity.showLowSpeedAlert();
        }

        this.activity.highSpeedNetwork = highSpeed;
    }
}
