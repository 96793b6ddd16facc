/*
 * Opens the action dialog for the current peer. It copies the peer fields from the activity into a
 * Bundle, shows actionDialog under the tag action_dlg and then passes 7 to setState.
 */
package com.android.remotecare.activity;

import android.os.Bundle;

import jp.co.telvezo.optialib.config.AppPreferences;

final class ContactListShowActionDialogAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListShowActionDialogAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Bundle bundle = new Bundle();
        // The dialog reads these keys; keep each key paired with its field. setState gets 7
        // after the dialog is shown.
        bundle.putString("targetNickName",
                AppPreferences.trimMarker(activity.peerId));

        // Support and version go in as ints, tel and portrait as strings; targetPortrait is filled
        // from peerNickname.
        bundle.putInt("targetSupportAvailable", activity.peerSupport);
        bundle.putString("targetTel", activity.peerTel);
        bundle.putInt("targetVersion", activity.peerVersion);
        bundle.putString("targetPortrait", activity.peerNickname);
        activity.actionDialog.showDialog(
                activity.getFragmentManager(), "action_dlg", bundle);
        activity.setState(7);
    }
}
