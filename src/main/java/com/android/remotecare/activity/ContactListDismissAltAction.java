package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListDismissAltAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissAltAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Same as ContactListDismissAction, except that access$5900 gets 66050 instead of 66049
        // before access$7000 runs.
        activity.getLoaderManager()
                .destroyLoader(R.id.loader_failed_restore);
        ContactListActivity.access$4300(
                activity.progressFragment);
        ContactListActivity.access$5900(activity, 66050);
        ContactListActivity.access$7000(activity);
    }
}
