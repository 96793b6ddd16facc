package com.android.remotecare.activity;

final class ContactListCancelAltAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListCancelAltAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Same as ContactListCancelAction, except that access$5900 gets 66050 instead of 66049,
        // then access$7000 runs.
        ContactListActivity.access$4300(
                activity.alertDialog);
        ContactListActivity.access$5600(activity, 6);
        ContactListActivity.access$5900(activity, 66050);
        ContactListActivity.access$7000(activity);
    }
}
