package com.android.remotecare.activity;

final class ContactListDismissThirdAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissThirdAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Only passes 66050 to access$5900, with no loader or dialog teardown.
        ContactListActivity.access$5900(activity, 66050);
    }
}
