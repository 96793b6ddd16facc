package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * restoreInfo must already be set, and it is set only when the restore-status loader finishes.
 */
final class RestoreProgressStartTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreProgressStartTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(3);
        String receiptNumber = fragment.restoreInfo.getName();
        fragment.settings.setTargetReceiptNumber(receiptNumber);
        // Unlike changePhase above, showProgress takes a message string and shows it in the
        // progress dialog.
        fragment.showProgress(fragment.getString(R.string.progress_restore_information));
        fragment.getLoaderManager().restartLoader(R.id.loader_failed_restore, null, fragment.loaderCallbacks);
    }
}
