package com.android.remotecare.activity;

import android.os.Bundle;

import jp.co.telvezo.optialib.config.AppPreferences;

final class ContactListShowActionDialogAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListShowActionDialogAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        Bundle bundle = new Bundle();
        // The dialog reads these keys, and the field names do not match them, for example
        // pendingMessage goes out as targetTel. Keep each key paired with its field. setState
        // gets 7 after the dialog is shown.
        bundle.putString("targetNickName",
                AppPreferences.trimMarker(activity.peerId));

        bundle.putInt("targetSupportAvailable", activity.disableFlags);
        bundle.putString("targetTel", activity.pendingMessage);
        bundle.putInt("targetVersion", activity.pendingState);
        bundle.putString("targetPortrait", activity.peerNickname);
        activity.nicknameFragment.showDialog(
                activity.getFragmentManager(), "action_dlg", bundle);
        activity.setState(7);
    }
}
