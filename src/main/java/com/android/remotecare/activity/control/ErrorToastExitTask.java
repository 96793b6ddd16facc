/*
 * Takes the same steps as ErrorExitTask: state 0, a long toast of owner.statusText, then finish.
 * statusText is read when execute runs, so it must already hold the message.
 */
package com.android.remotecare.activity.control;

import android.widget.Toast;

final class ErrorToastExitTask
extends BaseAction {
    final ConnectActivity2 owner;

    ErrorToastExitTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(0);
        Toast.makeText(this.owner.getApplicationContext(), this.owner.statusText, Toast.LENGTH_LONG).show();
        this.owner.finish();
    }
}
