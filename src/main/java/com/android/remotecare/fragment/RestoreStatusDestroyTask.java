package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Stops the restore-status loader so its result is never delivered, then starts ConnectActivity.
 */
final class RestoreStatusDestroyTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreStatusDestroyTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_failed_restore_status);
        fragment.launchConnectActivity();
    }
}
