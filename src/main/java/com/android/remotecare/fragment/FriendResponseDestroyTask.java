package com.android.remotecare.fragment;

import com.android.remotecare.qiku.R;

/**
 * Stops the friend-response loader so no result is delivered, then starts ConnectActivity.
 */
final class FriendResponseDestroyTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendResponseDestroyTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.getLoaderManager().destroyLoader(R.id.loader_friend_response);
        fragment.launchConnectActivity();
    }
}
