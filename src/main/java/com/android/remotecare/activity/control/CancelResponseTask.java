/*
 * Cancels while a connect response is awaited: sets state 0, destroys the connect-response loader,
 * shows a cancel message in a long toast and finishes. The toast uses the application context, so
 * it stays valid after finish.
 */
package com.android.remotecare.activity.control;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class CancelResponseTask
extends BaseAction {
    final ConnectActivity2 owner;

    CancelResponseTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(0);
        this.owner.getLoaderManager().destroyLoader(R.id.loader_connect_response);
        Toast.makeText(this.owner.getApplicationContext(), R.string.msg_status_cancel, Toast.LENGTH_LONG).show();
        this.owner.finish();
    }
}
