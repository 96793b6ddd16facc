/*
 * Reacts to a failed restore-status request with an analytics event and an error toast. Unlike
 * ContactListRestoreFailedAction, it destroys no loader, closes no dialog and sends no
 * answerRequest.
 */
package com.android.remotecare.activity;

import android.widget.Toast;

import com.analytics.event.EventReporter;
import com.android.remotecare.qiku.R;

final class ContactListRequestFailedAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRequestFailedAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Records the event, passes 6 to setState, then shows a long toast.
        EventReporter.recordEvent("好友列表_功能_未完成请求获取失败");
        activity.setState(6);
        // The message shown is the restore-status error string.
        Toast.makeText(
                activity.getApplicationContext(),
                activity.getString(R.string.err_http_relay_restore_status_failed),
                Toast.LENGTH_LONG).show();
    }
}
