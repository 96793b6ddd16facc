package com.android.remotecare.fragment;

import android.util.Log;

import com.android.remotecare.qiku.R;

/**
 * Marks the current target's "Apply" requests processed before reloading, like
 * ApplyToastRestartTask but without the error toast.
 */
final class ApplyTargetSetTask extends ActionTask {
    final ReceiptFragment fragment;

    ApplyTargetSetTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        Log.d("III", "set Apply targetUID " + fragment.settings.getTargetUid());
        fragment.dataStore.markProcessedByUid("Apply", fragment.settings.getTargetUid());
        fragment.changePhase(4);
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
