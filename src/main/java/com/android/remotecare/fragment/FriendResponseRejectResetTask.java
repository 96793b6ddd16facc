package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Starts a reject response, then ConnectActivity at once, before that loader delivers its result.
 */
final class FriendResponseRejectResetTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendResponseRejectResetTask(ReceiptFragment fragment) {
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
