package com.android.remotecare.activity;

import android.os.Bundle;

import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.loader.DeviceRequest;

/**
 * Applies the pending restore request from restoreInfoHolder to optiSession and picks the next
 * step.
 */
final class ContactListRestoreAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestoreAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        DeviceRequest restore = activity.restoreInfoHolder.getRestoreInfo();

        // The restore URL is always cleared first, so it stays empty unless a first request sets
        // it again below.
        activity.optiSession.clearRestoreUrl();
        // A request that is not open skips straight to setState with 6.
        if (DeviceRequest.isOpen(restore.getState())) {
            String receiptNumber = restore.getName();

            String restoreUrl = restore.getPath();
            String requestId = restore.getNote();

            activity.optiSession
                    .setMyReceiptNumber(receiptNumber);

            activity.optiSession
                    .setFriendRequestId(requestId);

            // A first request shows the restore dialog and returns early, so it never reaches
            // clearIsInput or the final setState with 6.
            if (restore.getFirstRequest()) {
                activity.optiSession
                        .setTargetReceiptNumber(receiptNumber);

                activity.optiSession
                        .setRestoreUrl(restoreUrl);

                activity.setState(4);

                Bundle localBundle = new Bundle();
                localBundle.putString("title", activity
                        .getString(R.string.title_restore_dlg));

                localBundle.putString("message", activity
                        .getString(R.string.msg_restore_information_dlg));

                activity.alertDialog
                        .showDialog(activity.getFragmentManager(), "restore",
                                localBundle);
                return;
            }

            // The isInput flag picks cancelFriendRequest or cancelReceipt, then is cleared so the
            // next pass starts unset.
            if (activity.optiSession.getIsInput()) {
                ContactListActivity.cancelFriendRequest(activity);
            } else {
                ContactListActivity.cancelReceipt(activity);
            }
            activity.optiSession.clearIsInput();
        }
        activity.setState(6);
    }
}
