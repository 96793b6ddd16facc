package com.android.remotecare.activity;

final class ContactListShowDialogAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListShowDialogAction(ContactListActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // setState always gets 9; when shouldShow is false, onBackOrHome runs instead of the
        // settings dialog.
        activity.setState(9);
        if (activity.settingsFragment.shouldShow(activity
                .getApplicationContext())) {
            activity.settingsFragment.show(activity
                    .getFragmentManager(), null);
        } else {
            activity.onBackOrHome();
        }
    }
}
