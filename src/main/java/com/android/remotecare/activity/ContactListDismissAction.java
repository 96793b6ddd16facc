package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListDismissAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Destroys loader_failed_restore, not the status loader the failed actions destroy, and
        // never calls setState.
        activity.getLoaderManager()
                .destroyLoader(R.id.loader_failed_restore);
        ContactListActivity.dismissDialog(
                activity.progressFragment);
        ContactListActivity.answerRequest(activity, 66049);
        ContactListActivity.rerunRestoreOnReturn(activity);
    }
}
