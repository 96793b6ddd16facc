package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListDismissAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Destroys loader_failed_restore, not the status loader the failed actions destroy, and
        // never calls access$5600.
        activity.getLoaderManager()
                .destroyLoader(R.id.loader_failed_restore);
        ContactListActivity.access$4300(
                activity.progressFragment);
        ContactListActivity.access$5900(activity, 66049);
        ContactListActivity.access$7000(activity);
    }
}
