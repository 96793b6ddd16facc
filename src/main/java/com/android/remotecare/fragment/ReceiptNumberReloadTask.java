/*
 * Enters progress state 4 before restarting the receipt-number loader, so FriendLoaderCallbacks
 * maps its success to event 7 and a failure to event 14.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class ReceiptNumberReloadTask extends ActionTask {
    final ReceiptFragment fragment;

    ReceiptNumberReloadTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(4);
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
