/*
 * Recovers from a failed relay session by moving to phase 4, telling the user, clearing every
 * readyBits bit and restarting the relay-control loader.
 */
package com.android.remotecare.activity.control;

import android.widget.Toast;

import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.loader.RelayControlLoader;

final class RelayFailedTask
extends BaseTask {
    final RemoteControlActivity2 owner;

    RelayFailedTask(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void execute() {
        this.owner.changePhase(4);
        // The application context keeps the toast valid after the activity's window changes.
        Toast.makeText(this.owner.getApplicationContext(), R.string.err_relay_session_failed, Toast.LENGTH_LONG).show();
        this.owner.readyBits = 0;
        // restartLoader replaces the old loader with a new instance built from fresh session args.
        // The controller reference and its listener must therefore be taken from the returned
        // object.
        this.owner.sessionController = (RelayControlLoader)this.owner.getLoaderManager().restartLoader(R.id.loader_relay_control, this.owner.buildSessionArgs(), this.owner.loaderCallbacks);
        this.owner.sessionController.setListener(this.owner.eventListener);
    }
}
