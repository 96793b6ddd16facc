/*
 * Action that closes the alert dialog and reports code 66050 through the activity's static
 * helpers; the only state it holds is the activity it was built with.
 */
package com.android.remotecare.activity;

final class ContactListCancelAltAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListCancelAltAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Same as ContactListCancelAction, except that answerRequest gets 66050 instead of 66049,
        // then rerunRestoreOnReturn runs.
        ContactListActivity.dismissDialog(
                activity.alertDialog);
        // setState runs before answerRequest, so the state is already 6 when the answer is sent.
        activity.setState(6);
        ContactListActivity.answerRequest(activity, 66050);
        ContactListActivity.rerunRestoreOnReturn(activity);
    }
}
