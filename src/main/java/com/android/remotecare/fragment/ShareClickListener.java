/*
 * Opens the share grid with a title, a description and an invite text. The invite text is the
 * download link built from the product name and placed into the share message.
 */
package com.android.remotecare.fragment;

import android.view.View;

import com.android.remotecare.OreApplication;
import com.android.remotecare.g.ShareHelper;
import com.android.remotecare.qiku.R;

/**
 * Shares the invite text (the download link) through the share grid.
 */
final class ShareClickListener implements View.OnClickListener {
    final FriendDetailDialogFragment fragment;

    ShareClickListener(FriendDetailDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The name is lower-cased before it fills download_url. The URL that results is then
        // placed into share_content, and that string becomes the shared text.
        new ShareHelper(fragment.getActivity()).showShareDialog(fragment.getString(R.string.send_to_friend),
                fragment.getString(R.string.send_to_friend_description),
                fragment.getString(R.string.share_content, fragment.getString(R.string.download_url, OreApplication.productName.toLowerCase())));
    }
}
