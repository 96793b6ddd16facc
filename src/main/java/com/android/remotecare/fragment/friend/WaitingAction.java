/*
 * Handles a request still awaiting approval: dismisses progress, shows the waiting toast and pops
 * AddFriendFragment without calling cancelFriendRequest.
 */
package com.android.remotecare.fragment.friend;

import android.widget.Toast;

import com.android.remotecare.activity.ControlAction;
import com.android.remotecare.qiku.R;

final class WaitingAction implements ControlAction {
    final AddFriendFragment owner;

    WaitingAction(AddFriendFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // 申請中
        AddFriendFragment.dismissDialog(owner.progressDialog);
        Toast.makeText(owner.activity, R.string.err_add_friend_waiting, Toast.LENGTH_LONG).show();
        owner.closeFragment();
    }
}
