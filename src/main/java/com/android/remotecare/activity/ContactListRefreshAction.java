/*
 * When executed, calls ContactListActivity.answerRequest with its activity and the code 66562.
 */
package com.android.remotecare.activity;

final class ContactListRefreshAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRefreshAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        ContactListActivity.answerRequest(activity, 66562);
    }
}
