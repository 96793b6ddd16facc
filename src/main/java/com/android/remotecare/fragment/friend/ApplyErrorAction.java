package com.android.remotecare.fragment.friend;

import android.widget.Toast;

import com.android.remotecare.activity.ControlAction;

final class ApplyErrorAction implements ControlAction {
    final AddFriendFragment owner;

    ApplyErrorAction(AddFriendFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        AddFriendFragment.dismissDialog(owner.progressDialog);
        // -1 comes from error 25 with isPhoneRequest set and opens the register dialog. Any
        // other value is a string resource id for the toast.
        if (owner.errorCode == -1) {
            owner.registerDialog.show(owner.getChildFragmentManager(), null);
        } else {
            Toast.makeText(owner.activity, owner.errorCode, Toast.LENGTH_LONG).show();
        }
    }
}
