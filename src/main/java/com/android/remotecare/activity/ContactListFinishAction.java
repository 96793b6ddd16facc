package com.android.remotecare.activity;

final class ContactListFinishAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListFinishAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Passes 0 to access$5600, where most other actions pass 6, then finishes.
        ContactListActivity.access$5600(activity, 0);
        activity.finish();
    }
}
