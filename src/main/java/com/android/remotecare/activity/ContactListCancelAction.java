package com.android.remotecare.activity;

final class ContactListCancelAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListCancelAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Like ContactListRestoreFailedAction, but passes alertDialog to dismissDialog instead of
        // progressFragment and destroys no loader.
        ContactListActivity.dismissDialog(
                activity.alertDialog);
        activity.setState(6);
        ContactListActivity.answerRequest(activity, 66049);
        ContactListActivity.rerunRestoreOnReturn(activity);
    }
}
