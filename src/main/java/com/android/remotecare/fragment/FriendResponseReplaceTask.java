/*
 * Sets progress state 4, then destroys the friend-response loader so its result is dropped, then
 * reloads the receipt number, whose success becomes event 7.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class FriendResponseReplaceTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendResponseReplaceTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(4);
        fragment.getLoaderManager().destroyLoader(R.id.loader_friend_response);
        fragment.getLoaderManager().restartLoader(R.id.loader_receipt_number, fragment.buildReceiptLoaderArgs(), fragment.loaderCallbacks);
    }
}
