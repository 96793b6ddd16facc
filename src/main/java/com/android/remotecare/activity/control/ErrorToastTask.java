/*
 * Ends the screen after a failure by clearing session state, showing owner.statusText in a long
 * toast and finishing. It shares these steps with ErrorExitTask and ErrorToastExitTask.
 */
package com.android.remotecare.activity.control;

import android.widget.Toast;

final class ErrorToastTask
extends BaseAction {
    final ConnectActivity2 owner;

    ErrorToastTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.setSessionState(0);
        Toast.makeText(this.owner.getApplicationContext(), this.owner.statusText, Toast.LENGTH_LONG).show();
        this.owner.finish();
    }
}
