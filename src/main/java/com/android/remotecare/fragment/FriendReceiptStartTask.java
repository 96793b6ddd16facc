/*
 * Enters progress state 5, shows the stored own receipt number, then restarts the friend-receipt
 * loader with no arguments. A success result from that loader stores friendReceiptStatus.
 */
package com.android.remotecare.fragment;

import android.util.Log;

import com.android.remotecare.qiku.R;

final class FriendReceiptStartTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendReceiptStartTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(5);
        Log.d("III", "P20E50 yes!");
        fragment.receiptNumberText.setText(fragment.settings.getMyReceiptNumber());
        fragment.getLoaderManager().restartLoader(R.id.loader_friend_receipt, null, fragment.loaderCallbacks);
    }
}
