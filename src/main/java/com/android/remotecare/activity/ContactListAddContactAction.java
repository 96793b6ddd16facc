/*
 * Opens the add-friend screen over the contact list by adding a new AddFriendFragment into the
 * activity's content container with an open transition.
 */
package com.android.remotecare.activity;

import android.app.FragmentTransaction;

import com.android.remotecare.fragment.friend.AddFriendFragment;
import com.android.remotecare.qiku.R;

final class ContactListAddContactAction extends ContactListAction {
    final ContactListActivity activity;

    ContactListAddContactAction(ContactListActivity activity) {
        this.activity = activity;
    }

    /**
     * The fragment is tagged AddContactFragment, so it can be found by that tag, and each call
     * adds a fresh instance.
     */
    @Override
    public void execute() {
        // addToBackStack makes Back remove the added fragment before leaving the activity.
        activity.getFragmentManager()
                .beginTransaction()
                .add(R.id.content, new AddFriendFragment(),
                        "AddContactFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null).commit();
    }
}
