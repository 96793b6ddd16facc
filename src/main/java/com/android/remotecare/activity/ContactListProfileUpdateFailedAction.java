/*
 * Handles a failed profile update by recording a failure event, showing the update-profile error
 * and closing the progress dialog. It never calls showProfile, so the contact fragment keeps the
 * profile it already shows.
 */
package com.android.remotecare.activity;

import android.widget.Toast;

import com.analytics.event.EventReporter;
import com.android.remotecare.qiku.R;

final class ContactListProfileUpdateFailedAction extends
        ContactListAction {
    final ContactListActivity activity;

    ContactListProfileUpdateFailedAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Unlike the success path, the long toast comes before dismissDialog on progressFragment,
        // and setState gets 6 last.
        EventReporter.recordEvent("好友列表_功能_修改昵称失败");
        // The toast uses the application context and the err_update_profile_failed string.
        Toast.makeText(
                activity.getApplicationContext(),
                activity.getString(R.string.err_update_profile_failed),
                Toast.LENGTH_LONG).show();
        ContactListActivity.dismissDialog(
                activity.progressFragment);
        activity.setState(6);
    }
}
