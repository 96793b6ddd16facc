/*
 * Shows the server-account error as a long toast when the first registration fails; nothing else
 * changes, so the setup fragment stays in place for another try.
 */
package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

/**
 * The first run's registration failed: the setup screen stays for another try.
 */
final class ContactListRegisterFailedAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRegisterFailedAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.err_server_account),
                Toast.LENGTH_LONG).show();
    }
}
