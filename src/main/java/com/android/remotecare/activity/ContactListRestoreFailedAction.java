/*
 * Ends a failed restore-status step. It stops the status loader, closes the progress fragment,
 * passes 6 to setState, answers with 66049 and calls rerunRestoreOnReturn.
 */
package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListRestoreFailedAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestoreFailedAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // This is the status loader, not the loader_failed_restore that the dismiss actions
        // destroy.
        activity.getLoaderManager().destroyLoader(R.id.loader_failed_restore_status);
        ContactListActivity.dismissDialog(
                activity.progressFragment);

        activity.setState(6);
        ContactListActivity.answerRequest(activity, 66049);
        ContactListActivity.rerunRestoreOnReturn(activity);
    }
}
