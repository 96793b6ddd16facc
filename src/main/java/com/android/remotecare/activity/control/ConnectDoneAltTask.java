package com.android.remotecare.activity.control;

import com.android.remotecare.qiku.R;

final class ConnectDoneAltTask
extends BaseAction {
    final ConnectActivity2 owner;

    ConnectDoneAltTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(4);
        // The connect-wait loader is destroyed first in either branch.
        this.owner.getLoaderManager().destroyLoader(R.id.loader_connect_wait);
        // Uses receivedRequest, not request; when not resumed, showing is deferred instead of done
        // now.
        if (this.owner.resumed) {
            this.owner.showRequestDialog(this.owner.receivedRequest);
            return;
        }
        this.owner.pendingRetry = true;
    }
}
