/*
 * Reports a failed restore of information by passing 6 to setState and showing the
 * restore-information error as a long toast.
 */
package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class ContactListInfoErrorAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListInfoErrorAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Unlike ContactListRestoreErrorAction, this leaves the loader_failed_restore loader
        // alive.
        activity.setState(6);
        Toast.makeText(
                activity.getApplicationContext(),
                activity.getString(R.string.err_http_relay_restore_information_failed),
                Toast.LENGTH_LONG).show();
    }
}
