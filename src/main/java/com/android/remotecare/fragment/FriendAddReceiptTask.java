package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Saves the friend with the stored requestor id and nickname, then reloads the receipt
 * number in progress state 4.
 */
final class FriendAddReceiptTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendAddReceiptTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.saveFriend(fragment.settings.getRequestorId(), fragment.settings.getRequestorNickname());
        fragment.changePhase(4);
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
