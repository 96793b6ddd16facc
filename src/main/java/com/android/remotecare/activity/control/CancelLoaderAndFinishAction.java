/*
 * Resets the phase to 0, cancels and destroys the relay loader, starts the connect screen with
 * true, and records end reason (true, 4) before the activity finishes.
 */
package com.android.remotecare.activity.control;

import com.android.remotecare.qiku.R;

final class CancelLoaderAndFinishAction extends BaseTask {
    final RemoteControlActivity2 activity;

    CancelLoaderAndFinishAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.changePhase(0);
        this.activity.sessionController.cancelLoad();
        this.activity.getLoaderManager().destroyLoader(R.id.loader_relay_control);
        this.activity.startConnectActivity(true);
        this.activity.sessionState.setEndReason(true, 4);
        this.activity.finish();
    }
}
