package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class ContactStopAction extends ContactListAction {

    /**
     * Construct an action that changes the contact list state and drops the
     * restore status loader.
     * 
     * @param act Contact list activity
     */
    ContactStopAction(ContactListActivity act) {
        activity = act;
    }

    final ContactListActivity activity;

    @Override
    public final void execute() {
        activity.setState(6);
        // Only the restore status loader is dropped; its callbacks get no further results.
        activity.getLoaderManager().destroyLoader(R.id.loader_failed_restore_status);
    }
}
