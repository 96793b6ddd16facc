package com.android.remotecare.activity;

import android.os.Bundle;

import com.analytics.event.EventReporter;
import jp.co.telvezo.optialib.config.AppPreferences;

final class ContactListProfileUpdateAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListProfileUpdateAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        EventReporter.recordEvent("好友列表_功能_修改昵称成功");
        ContactListActivity.access$5600(activity, 6);
        ContactListActivity.access$4300(
                activity.progressFragment);
        Bundle bundle = new Bundle();
        // getNicknameRevision feeds both protraitid and, through access$4500, protraitimgid. The
        // key spellings are kept as they are; renaming one changes what showProfile receives.
        bundle.putString("nickname", AppPreferences.getNicknameTrimmed());
        bundle.putInt("protraitid", AppPreferences.getNicknameRevision());
        bundle.putString("vendorid", activity.optiSession.getVendorId());
        bundle.putInt("protraitimgid", ContactListActivity.access$4500(
                activity, AppPreferences.getNicknameRevision()));
        activity.contactFragment.showProfile(bundle);
    }
}
