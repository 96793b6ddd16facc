package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListRestoreFailedAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestoreFailedAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Destroying the status loader makes a later start build a new loader instead of
        // redelivering the old result. Passes 66049, where the Alt action passes 66050.
        activity.getLoaderManager().destroyLoader(R.id.loader_failed_restore_status);
        ContactListActivity.access$4300(
                activity.progressFragment);

        ContactListActivity.access$5600(activity, 6);
        ContactListActivity.access$5900(activity, 66049);
        ContactListActivity.access$7000(activity);
    }
}
