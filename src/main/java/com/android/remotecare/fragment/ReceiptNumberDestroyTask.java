package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Stops the receipt-number loader but starts no activity, unlike ReceiptNumberDestroyResetTask.
 */
final class ReceiptNumberDestroyTask extends ActionTask {
    final ReceiptFragment fragment;

    ReceiptNumberDestroyTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_receipt_number);
    }
}
