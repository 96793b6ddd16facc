/*
 * Differs from ReceiptNumberReloadTask only by the cancelFriendReceipt call. The state 4 phase
 * makes a successful FriendCountLoader result become event 7.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Calls cancelFriendReceipt first, then restarts the receipt-number loader in progress state 4.
 */
final class ReceiptRefreshTask extends ActionTask {
    final ReceiptFragment fragment;

    ReceiptRefreshTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.cancelFriendReceipt();
        fragment.changePhase(4);
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
