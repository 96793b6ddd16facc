/*
 * Enters progress state 8 and restarts the friend-response loader with
 * buildFriendResponseArgs(true). FriendLoaderCallbacks then turns a success into event 11.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

final class FriendResponseAcceptTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendResponseAcceptTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(8);
        fragment.getLoaderManager().restartLoader(
            R.id.loader_friend_response,
            fragment.buildFriendResponseArgs(true),
            fragment.loaderCallbacks
        );
    }
}
