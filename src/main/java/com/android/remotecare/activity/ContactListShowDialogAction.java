package com.android.remotecare.activity;

final class ContactListShowDialogAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListShowDialogAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // access$5600 always gets 9; when shouldShow is false, onBackOrHome runs instead of the
        // settings dialog.
        ContactListActivity.access$5600(activity, 9);
        if (activity.settingsFragment.shouldShow(activity
                .getApplicationContext())) {
            activity.settingsFragment.show(activity
                    .getFragmentManager(), null);
        } else {
            activity.onBackOrHome();
        }
    }
}
