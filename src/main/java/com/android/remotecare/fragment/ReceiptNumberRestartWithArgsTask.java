/*
 * Shows the profile from fragment.arguments first, then sets progress state 4 and restarts the
 * receipt-number loader with freshly built arguments.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class ReceiptNumberRestartWithArgsTask extends ActionTask {
    final ReceiptFragment fragment;

    ReceiptNumberRestartWithArgsTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.showProfile(fragment.arguments);
        fragment.changePhase(4);
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
