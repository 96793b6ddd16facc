/*
 * Runs against a shared ReceiptFragment. It moves progress to state 4 before marking, unlike
 * ApplyTargetSetTask, which marks first; it then toasts and reloads.
 */
package com.android.remotecare.fragment;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

/**
 * Marks the current target's "Apply" requests processed, shows any pending error, then reloads
 * the receipt number.
 */
final class ApplyToastRestartTask extends ActionTask {
    final ReceiptFragment fragment;

    ApplyToastRestartTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(4);
        fragment.dataStore.markProcessedByUid("Apply", fragment.settings.getTargetUid());
        // Toast.makeText takes errorMessageId as a string resource id here, so a value of 0 or
        // less skips the toast.
        if (fragment.errorMessageId > 0) {
            Toast.makeText(fragment.activity, fragment.errorMessageId, Toast.LENGTH_SHORT).show();
        }
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
