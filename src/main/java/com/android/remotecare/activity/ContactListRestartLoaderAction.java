/*
 * Retries loading restore information. It passes 5 to setState, restarts loader_failed_restore
 * with the activity's loaderCallbacks and no arguments, then shows restore progress.
 */
package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactListRestartLoaderAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestartLoaderAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.setState(5);
        // restartLoader drops any earlier loader with this id, so its old result is not delivered.
        activity.getLoaderManager().restartLoader(R.id.loader_failed_restore,
                null, activity.loaderCallbacks);
        activity.showProgress(activity
                .getString(R.string.progress_restore_information));
    }
}
