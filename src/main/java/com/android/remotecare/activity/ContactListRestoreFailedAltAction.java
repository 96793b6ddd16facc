package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListRestoreFailedAltAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestoreFailedAltAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Matches ContactListRestoreFailedAction except that 66050 goes to answerRequest. The
        // status loader is destroyed first, so a later start builds a new loader.
        activity.getLoaderManager().destroyLoader(R.id.loader_failed_restore_status);
        ContactListActivity.dismissDialog(
                activity.progressFragment);

        activity.setState(6);
        ContactListActivity.answerRequest(activity, 66050);
        ContactListActivity.rerunRestoreOnReturn(activity);
    }
}
