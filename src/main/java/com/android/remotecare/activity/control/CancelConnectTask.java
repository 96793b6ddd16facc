/*
 * Cancels a pending connect by resetting owner's session state to 0, destroying the connect-wait
 * loader so it stops reporting back, then finishing the activity.
 */
package com.android.remotecare.activity.control;

import com.android.remotecare.qiku.R;

final class CancelConnectTask
extends BaseAction {
    final ConnectActivity2 owner;

    CancelConnectTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(0);
        this.owner.getLoaderManager().destroyLoader(R.id.loader_connect_wait);
        this.owner.finish();
    }
}
