package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Same steps as RestoreFailedDestroyTask: stop the failed-restore loader, then start
 * ConnectActivity.
 */
final class RestoreFailedCleanupTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreFailedCleanupTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_failed_restore);
        fragment.launchConnectActivity();
    }
}
