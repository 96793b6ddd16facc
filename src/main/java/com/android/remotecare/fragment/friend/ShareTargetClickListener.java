/*
 * Handles taps on the share grid of AddFriendFragment. Every tap records an analytics event with
 * the target's package name. The "QR" entry opens a dialog showing a QR bitmap from ShareHelper
 * and returns; any other target gets the download-link share text through ShareHelper.shareText.
 */
package com.android.remotecare.fragment.friend;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.analytics.event.EventReporter;
import com.android.remotecare.OreApplication;
import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;
import com.android.remotecare.g.ShareHelper;
import com.android.remotecare.g.ShareTarget;
import com.android.remotecare.g.ShareTargetAdapter;

final class ShareTargetClickListener implements AdapterView.OnItemClickListener {
    private final AddFriendFragment fragment;
    private final ShareTargetAdapter adapter;
    private final LayoutInflater inflater;
    private final ShareHelper shareHelper;

    ShareTargetClickListener(AddFriendFragment addFriendFragment, ShareTargetAdapter shareTargetAdapter, LayoutInflater layoutInflater, ShareHelper shareHelper) {
        this.fragment = addFriendFragment;
        this.adapter = shareTargetAdapter;
        this.inflater = layoutInflater;
        this.shareHelper = shareHelper;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ShareTarget target = (ShareTarget) this.adapter.getItem(position);
        EventReporter.recordEventWithValue("添加好友_按钮_分享", target.getPackageName());
        if (target.getPackageName().equals("QR")) {
            // The tapped cell view is replaced by the inflated QR layout, which becomes the
            // dialog's custom view.
            view = this.inflater.inflate(R.layout.dialog_qr_code, null);
            final Dialog dialog = new DialogBuilder(this.fragment.activity).setCustomView(view).setTitle(R.string.qr_code_dialog_title).create();
            // The image is looked up after create(), when the custom view belongs to the dialog;
            // if it is not found, the dialog is shown without a bitmap.
            ImageView image = (ImageView) dialog.findViewById(R.id.img_qr_code);
            if (image != null) {
                image.setImageBitmap(this.shareHelper.createQrCode());
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }
        // The download URL is formatted with the lowercased product name and placed into the
        // share_content text.
        String shareText = this.fragment.getString(R.string.share_content, this.fragment.getString(R.string.download_url, OreApplication.productName.toLowerCase()));
        // 選択された共有先へテキストを渡す
        this.shareHelper.shareText(target, shareText);
    }
}
