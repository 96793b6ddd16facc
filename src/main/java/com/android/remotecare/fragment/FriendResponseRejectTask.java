/*
 * Restarts the friend-response loader with buildFriendResponseArgs(false) and leaves the phase
 * unchanged, so FriendLoaderCallbacks maps a success by whatever phase is current.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class FriendResponseRejectTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendResponseRejectTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.getLoaderManager().restartLoader(
            R.id.loader_friend_response,
            fragment.buildFriendResponseArgs(false),
            fragment.loaderCallbacks
        );
    }
}
