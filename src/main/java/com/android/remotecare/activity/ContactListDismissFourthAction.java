package com.android.remotecare.activity;

final class ContactListDismissFourthAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissFourthAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Only passes 66561 to access$5900, with no loader or dialog teardown.
        ContactListActivity.access$5900(activity, 66561);
    }
}
