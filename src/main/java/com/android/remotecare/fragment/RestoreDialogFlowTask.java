/*
 * Decides the next step from fragment.restoreInfo. A request that is not open clears the input
 * flag. A first request opens the restore dialog in progress state 2. Other open requests set a
 * cancel flag before the receipt number is reloaded in state 4. restoreInfo must be non-null;
 * FriendLoaderCallbacks assigns it when the restore-status loader finishes.
 */
package com.android.remotecare.fragment;

import android.os.Bundle;

import com.android.remotecare.qiku.R;

import jp.co.telvezo.optialib.loader.DeviceRequest;

final class RestoreDialogFlowTask extends ActionTask {
    final ReceiptFragment fragment;

    RestoreDialogFlowTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // All three flags are cleared first, so only the branch taken below can set one again.
        fragment.settings.clearCancelDelete();
        fragment.settings.clearCancelReceipt();
        fragment.settings.clearRestoreUrl();
        if (!DeviceRequest.isOpen(fragment.restoreInfo.getState())) {
            fragment.settings.clearIsInput();
        } else {
            String receiptNumber = fragment.restoreInfo.getName();
            String url = fragment.restoreInfo.getPath();
            String requestId = fragment.restoreInfo.getNote();
            fragment.settings.setMyReceiptNumber(receiptNumber);
            fragment.settings.setFriendRequestId(requestId);
            if (fragment.restoreInfo.getFirstRequest()) {
                fragment.settings.setTargetReceiptNumber(receiptNumber);
                fragment.settings.setRestoreUrl(url);
                fragment.changePhase(2);
                Bundle dialogArgs = new Bundle();
                dialogArgs.putString("title", fragment.getString(R.string.title_restore_dlg));
                dialogArgs.putString("message", fragment.getString(R.string.msg_restore_information_dlg));
                fragment.restoreDialog.show(fragment.getChildFragmentManager(), "restore", dialogArgs);
                // Returning here skips the state 4 reload below.
                return;
            } else if (fragment.settings.getIsInput()) {
                // The stored isInput flag picks the cancel flag: cancelDelete when it is set,
                // cancelReceipt otherwise.
                fragment.settings.setCancelDelete(Boolean.valueOf(true));
            } else {
                fragment.settings.setMyReceiptNumber(fragment.restoreInfo.getName());
                fragment.settings.setCancelReceipt(Boolean.valueOf(true));
            }
        }
        fragment.changePhase(4);
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
