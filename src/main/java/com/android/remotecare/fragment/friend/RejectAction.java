/*
 * Handles a rejected friend request: dismisses progress, shows the rejection toast, cancels the
 * request and pops AddFriendFragment.
 */
package com.android.remotecare.fragment.friend;

import android.widget.Toast;

import com.android.remotecare.activity.ControlAction;
import com.android.remotecare.qiku.R;

final class RejectAction implements ControlAction {
    final AddFriendFragment owner;

    RejectAction(AddFriendFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        AddFriendFragment.dismissDialog(owner.progressDialog);
        Toast.makeText(owner.activity, R.string.err_add_friend_reject, Toast.LENGTH_LONG).show();
        owner.cancelFriendRequest();
        owner.closeFragment();
    }
}
