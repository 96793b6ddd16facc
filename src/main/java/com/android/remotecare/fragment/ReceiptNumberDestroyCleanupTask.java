/*
 * Resets progress to state 0 and destroys the receipt-number loader, so FriendLoaderCallbacks
 * receives no count result, then calls launchConnectActivity.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Identical to ReceiptNumberDestroyResetTask: stop the receipt-number loader, then start
 * ConnectActivity.
 */
final class ReceiptNumberDestroyCleanupTask extends ActionTask {
    final ReceiptFragment fragment;

    ReceiptNumberDestroyCleanupTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_receipt_number);
        fragment.launchConnectActivity();
    }
}
