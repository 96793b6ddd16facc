package com.android.remotecare.activity;

final class ContactListShowDialogAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListShowDialogAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // setState always gets 9; when shouldShow is false, continueStart runs instead of the
        // data-use dialog.
        activity.setState(9);
        if (activity.dataUseDialog.shouldShow(activity
                .getApplicationContext())) {
            activity.dataUseDialog.show(activity
                    .getFragmentManager(), null);
        } else {
            activity.continueStart();
        }
    }
}
