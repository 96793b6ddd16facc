/*
 * Completes a successful profile update: it records an analytics event, passes 6 to setState,
 * closes the progress fragment and shows the activity's current profile in the contact fragment.
 */
package com.android.remotecare.activity;

import com.analytics.event.EventReporter;

final class ContactListProfileUpdateAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListProfileUpdateAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        EventReporter.recordEvent("好友列表_功能_修改昵称成功");
        activity.setState(6);
        ContactListActivity.dismissDialog(
                activity.progressFragment);
        activity.contactFragment.showProfile(activity.profile());
    }
}
