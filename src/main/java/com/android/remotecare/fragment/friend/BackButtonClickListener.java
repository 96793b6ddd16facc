/*
 * Closes AddFriendFragment through closeFragment when the header back button is tapped.
 */
package com.android.remotecare.fragment.friend;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
    private final AddFriendFragment fragment;

    BackButtonClickListener(AddFriendFragment addFriendFragment) {
        this.fragment = addFriendFragment;
    }

    public final void onClick(View view) {
        fragment.closeFragment();
    }
}
