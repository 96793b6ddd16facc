/*
 * Ends the failed-restore step with answer code 66050. It stops the loader_failed_restore loader,
 * closes the progress fragment, answers the request and calls rerunRestoreOnReturn.
 */
package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListDismissAltAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissAltAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Same as ContactListDismissAction, except that answerRequest gets 66050 instead of 66049
        // before rerunRestoreOnReturn runs.
        activity.getLoaderManager()
                .destroyLoader(R.id.loader_failed_restore);
        // The loader is destroyed before the dialog closes, so no more results from it reach the
        // callbacks.
        ContactListActivity.dismissDialog(
                activity.progressFragment);
        ContactListActivity.answerRequest(activity, 66050);
        ContactListActivity.rerunRestoreOnReturn(activity);
    }
}
