package com.android.remotecare.activity.control;

import com.android.remotecare.qiku.R;

final class CancelLoaderAction extends BaseTask {
    final RemoteControlActivity2 activity;

    CancelLoaderAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Tears down the relay loader, then ends the support session as ended by this side.
        this.activity.sessionController.cancelLoad();
        this.activity.getLoaderManager().destroyLoader(R.id.loader_relay_control);
        this.activity.endSupport(true);
    }
}
