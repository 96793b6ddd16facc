/*
 * Order is progress state 0, destroy the friend-response loader, then launchConnectActivity. A
 * destroyed loader delivers nothing to FriendLoaderCallbacks, so no event follows.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Identical steps to FriendResponseDestroyTask: stop the friend-response loader, then start
 * ConnectActivity.
 */
final class FriendResponseDestroyCleanupTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendResponseDestroyCleanupTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_friend_response);
        fragment.launchConnectActivity();
    }
}
