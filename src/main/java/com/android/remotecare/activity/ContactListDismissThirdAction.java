package com.android.remotecare.activity;

final class ContactListDismissThirdAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListDismissThirdAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Only passes 66050 to answerRequest, with no loader or dialog teardown.
        ContactListActivity.answerRequest(activity, 66050);
    }
}
