/*
 * Click listener that hands the friend's telephone number, fixed when the listener is built, to
 * FriendDetailDialogFragment.makeCall together with the fragment.
 */
package com.android.remotecare.fragment;

import android.view.View;

/**
 * Calls the friend's number.
 */
final class CallClickListener implements View.OnClickListener {
    final FriendDetailDialogFragment fragment;
    final String telephone;

    CallClickListener(FriendDetailDialogFragment fragment, String telephone) {
        this.fragment = fragment;
        this.telephone = telephone;
    }

    @Override
    public final void onClick(View view) {
        FriendDetailDialogFragment.makeCall(fragment, telephone);
    }
}
