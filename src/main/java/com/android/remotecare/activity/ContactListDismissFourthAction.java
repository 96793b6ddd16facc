package com.android.remotecare.activity;

final class ContactListDismissFourthAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissFourthAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Only passes 66561 to answerRequest, with no loader or dialog teardown.
        ContactListActivity.answerRequest(activity, 66561);
    }
}
