/*
 * Restarts the relay loader for a fresh session: phase 4, both ready bits cleared, and a new
 * loader built from buildSessionArgs with its listener set.
 */
package com.android.remotecare.activity.control;

import com.android.remotecare.qiku.R;

final class RestartLoaderAction extends BaseTask {
    final RemoteControlActivity2 activity;

    RestartLoaderAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.changePhase(4);
        this.activity.readyBits = 0;
        // The cast requires the restarted loader to be a RelayControlLoader. Reassigning
        // sessionController makes later calls reach the loader that now holds this id.
        this.activity.sessionController = (jp.co.telvezo.optialib.loader.RelayControlLoader)this.activity.getLoaderManager().restartLoader(R.id.loader_relay_control, this.activity.buildSessionArgs(), this.activity.loaderCallbacks);
        // The listener is set on each restarted loader.
        this.activity.sessionController.setListener(this.activity.eventListener);
    }
}
