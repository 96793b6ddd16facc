/*
 * Resets progress to state 0, then calls cancelFriendReceipt; no loader is restarted here.
 */
package com.android.remotecare.fragment;

final class FriendListRefreshTask extends ActionTask {
    final ReceiptFragment fragment;

    FriendListRefreshTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.cancelFriendReceipt();
    }
}
