/*
 * Removes the fragment tagged "setup", then sets state 0 on the activity and dispatches event 0 to
 * continue the normal start.
 */
package com.android.remotecare.activity;

/**
 * The first run's registration went through: the setup screen goes and the start carries on as
 * on any later start (data-use prompt, restore check, list and poll).
 */
final class ContactListRegisteredAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListRegisteredAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.getFragmentManager().beginTransaction()
                .remove(activity.getFragmentManager().findFragmentByTag("setup")).commit();
        // The state is reset before the dispatch, so dispatch(0) runs with state 0.
        activity.setState(0);
        activity.dispatch(0);
    }
}
