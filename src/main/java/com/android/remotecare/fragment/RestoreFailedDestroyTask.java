/*
 * Order matters: state 0 is set, then the failed-restore loader is destroyed so
 * FriendLoaderCallbacks gets neither event 13 nor 14, and only then does launchConnectActivity
 * run.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Stops the failed-restore loader, then starts ConnectActivity.
 */
final class RestoreFailedDestroyTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreFailedDestroyTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_failed_restore);
        fragment.launchConnectActivity();
    }
}
