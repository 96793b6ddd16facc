/*
 * Retries the failed-restore DataLoader with null arguments in progress state 0. Success becomes
 * event 13 and failure event 14.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class RestoreFailedRestartTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreFailedRestartTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().restartLoader(R.id.loader_failed_restore, null, fragment.loaderCallbacks);
    }
}
