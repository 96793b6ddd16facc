package com.android.remotecare.activity;

final class ContactListRetryAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRetryAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        ContactListActivity.access$5600(activity, 6);
        // access$7500 runs before access$7200; otherwise this matches
        // ContactListRestoreRetryAction.
        ContactListActivity.access$7500(activity);
        ContactListActivity.access$7200(activity);
    }
}
