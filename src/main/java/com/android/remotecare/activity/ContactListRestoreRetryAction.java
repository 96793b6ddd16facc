package com.android.remotecare.activity;

final class ContactListRestoreRetryAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRestoreRetryAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Passes 6 to setState, then calls cancelFriendRequest, the call ContactListRestoreAction
        // makes when isInput is set.
        activity.setState(6);
        ContactListActivity.cancelFriendRequest(activity);
    }
}
