package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Same steps as FriendResponseRejectResetTask: reject response, progress state 0, then
 * ConnectActivity without waiting for the result.
 */
final class FriendResponseRejectCleanupTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendResponseRejectCleanupTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().restartLoader(
            R.id.loader_friend_response,
            fragment.buildFriendResponseArgs(false),
            fragment.loaderCallbacks
        );
        fragment.launchConnectActivity();
    }
}
