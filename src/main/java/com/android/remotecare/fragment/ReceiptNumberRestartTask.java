/*
 * Same steps as ReceiptNumberReloadTask. The phase is set before restartLoader because the result
 * handler reads the phase when the count loader finishes.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class ReceiptNumberRestartTask extends ActionTask {
    final ReceiptFragment fragment;

    ReceiptNumberRestartTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(4);
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
