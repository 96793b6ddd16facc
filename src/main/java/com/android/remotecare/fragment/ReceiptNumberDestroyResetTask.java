package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Stops the receipt-number loader and starts ConnectActivity; ReceiptNumberDestroyCleanupTask does
 * the same.
 */
final class ReceiptNumberDestroyResetTask extends ActionTask {
    final ReceiptFragment fragment;

    ReceiptNumberDestroyResetTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_receipt_number);
        fragment.launchConnectActivity();
    }
}
