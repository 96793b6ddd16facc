/*
 * Returns the contact list to state 6 and runs two activity helpers in a fixed order:
 * saveRestoredFriend, then cancelFriendRequest.
 */
package com.android.remotecare.activity;

final class ContactListRetryAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRetryAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.setState(6);
        // saveRestoredFriend runs before cancelFriendRequest; otherwise this matches
        // ContactListRestoreRetryAction.
        ContactListActivity.saveRestoredFriend(activity);
        ContactListActivity.cancelFriendRequest(activity);
    }
}
