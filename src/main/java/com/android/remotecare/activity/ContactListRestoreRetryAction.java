package com.android.remotecare.activity;

final class ContactListRestoreRetryAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestoreRetryAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Passes 6 to access$5600, then calls access$7200, the call ContactListRestoreAction makes
        // when isInput is set.
        ContactListActivity.access$5600(activity, 6);
        ContactListActivity.access$7200(activity);
    }
}
