/*
 * Resets to state 0 and destroys the restore-status loader, so restoreInfo is not refreshed and no
 * event 12 or 14 follows, then calls launchConnectActivity.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Same steps as RestoreStatusDestroyTask: stop the restore-status loader, then start
 * ConnectActivity.
 */
final class RestoreStatusDestroyCleanupTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreStatusDestroyCleanupTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_failed_restore_status);
        fragment.launchConnectActivity();
    }
}
