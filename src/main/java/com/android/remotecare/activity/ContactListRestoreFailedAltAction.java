package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListRestoreFailedAltAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestoreFailedAltAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Matches ContactListRestoreFailedAction except that 66050 goes to access$5900. The status
        // loader is destroyed first, so a later start builds a new loader.
        activity.getLoaderManager().destroyLoader(R.id.loader_failed_restore_status);
        ContactListActivity.access$4300(
                activity.progressFragment);

        ContactListActivity.access$5600(activity, 6);
        ContactListActivity.access$5900(activity, 66050);
        ContactListActivity.access$7000(activity);
    }
}
