package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class ContactListRestoreErrorAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestoreErrorAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.setState(6);
        // Unlike ContactListInfoErrorAction, also destroys the loader_failed_restore loader after
        // setState gets 6; both show the same long toast.
        activity.getLoaderManager().destroyLoader(R.id.loader_failed_restore);
        Toast.makeText(
                activity.getApplicationContext(),
                activity.getString(R.string.err_http_relay_restore_information_failed),
                Toast.LENGTH_LONG).show();
    }
}
