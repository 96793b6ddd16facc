/*
 * Runs the AddFriendFragment action chosen by message.arg2 after dismissing the progress dialog;
 * arg2 must be a valid index into actions.
 */
package com.android.remotecare.fragment.friend;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    final AddFriendFragment owner;

    ResultHandler(AddFriendFragment owner) {
        super();
        this.owner = owner;
    }

    public final void handleMessage(Message message) {
        AddFriendFragment.dismissDialog(owner.progressDialog);
        owner.actions[message.arg2].execute();
    }
}
