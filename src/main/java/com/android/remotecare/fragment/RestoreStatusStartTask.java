/*
 * Enters progress state 1, then starts the restore-status InfoLoader, whose result sets
 * restoreInfo and becomes event 12 or 14.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class RestoreStatusStartTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreStatusStartTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(1);
        fragment.getLoaderManager().restartLoader(R.id.loader_failed_restore_status, null, fragment.loaderCallbacks);
    }
}
