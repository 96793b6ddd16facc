/*
 * Click listener that hands the friend's telephone number, fixed at construction, to
 * FriendDetailDialogFragment.sendMessage together with the fragment.
 */
package com.android.remotecare.fragment;

import android.view.View;

/**
 * Opens the SMS composer for the friend's number.
 */
final class MessageClickListener implements View.OnClickListener {
    final FriendDetailDialogFragment fragment;
    final String telephone;

    MessageClickListener(FriendDetailDialogFragment fragment, String telephone) {
        this.fragment = fragment;
        this.telephone = telephone;
    }

    @Override
    public final void onClick(View view) {
        FriendDetailDialogFragment.sendMessage(fragment, telephone);
    }
}
