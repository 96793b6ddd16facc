package com.android.remotecare.activity;

final class ContactListCancelAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListCancelAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Like ContactListRestoreFailedAction, but passes alertDialog to access$4300 instead of
        // progressFragment and destroys no loader.
        ContactListActivity.access$4300(
                activity.alertDialog);
        ContactListActivity.access$5600(activity, 6);
        ContactListActivity.access$5900(activity, 66049);
        ContactListActivity.access$7000(activity);
    }
}
