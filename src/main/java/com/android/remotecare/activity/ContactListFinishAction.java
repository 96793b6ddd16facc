package com.android.remotecare.activity;

final class ContactListFinishAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListFinishAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Passes 0 to setState, where most other actions pass 6, then finishes.
        activity.setState(0);
        activity.finish();
    }
}
