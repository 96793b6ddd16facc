/*
 * Handles an accepted friend request: saves the target stored in AppPreferences into the contact
 * store, toasts "updated" when saveContact returns true and "added" otherwise, then stops the
 * request and pops AddFriendFragment.
 */
package com.android.remotecare.fragment.friend;

import android.widget.Toast;

import com.android.remotecare.activity.ControlAction;
import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.config.AppPreferences;

final class AcceptAction implements ControlAction {
    final AddFriendFragment owner;

    AcceptAction(AddFriendFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        AddFriendFragment.dismissDialog(owner.progressDialog);
        // A true result from saveContact is treated as a re-add of an existing contact.
        if (owner.contactStore.saveContact(owner.preferences.getTargetId(),
                owner.preferences.getTargetNickname(),
                owner.preferences.getTargetSupportSharable(),
                owner.preferences.getTargetTelephone(),
                owner.preferences.getTargetUid(),
                owner.preferences.getTargetVersion())) {

            // 再追加
            String resMsg = owner.getString(R.string.msg_friend_updated,
                    AppPreferences.getTargetNicknameTrimmed());

            Toast.makeText(owner.activity, resMsg, Toast.LENGTH_LONG).show();
        } else {

            String resMsg = owner.getString(R.string.msg_friend_added,
                    AppPreferences.getTargetNicknameTrimmed());

            Toast.makeText(owner.activity, resMsg, Toast.LENGTH_LONG).show();
        }
        // The request is cancelled before closing so the request loader no longer delivers results
        // to a fragment being removed.
        owner.cancelFriendRequest();
        owner.closeFragment();
    }
}
