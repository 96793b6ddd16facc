package com.android.remotecare.activity;

final class ContactListDismissSecondAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissSecondAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Only passes 66049 to answerRequest, with no loader or dialog teardown.
        ContactListActivity.answerRequest(activity, 66049);
    }
}
