/*
 * Dialog that shows one friend's nickname, portrait and telephone, all read from the arguments
 * bundle in onCreateView. When a telephone is present, message and call click listeners are built
 * with this fragment and the number, and attached to the detail and connect entries. Otherwise the
 * telephone section and the call button are hidden. The back and share buttons are wired even when
 * there are no arguments.
 */
package com.android.remotecare.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.remotecare.fragment.dialog.BaseDialogFragment;
import com.android.remotecare.qiku.R;
import com.android.remotecare.g.WindowStyler;

import jp.co.telvezo.optialib.config.ContactStore;

public final class FriendDetailDialogFragment extends BaseDialogFragment {
    private View backButton;
    private View shareButton;

    /**
     * Opens an SMS composer for the number through an smsto: URI. The fragment must be attached,
     * since getActivity() is dereferenced.
     */
    static void sendMessage(FriendDetailDialogFragment fragment, String number) {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + number));
        fragment.getActivity().startActivity(intent);
    }

    /**
     * ACTION_CALL dials at once rather than showing the dialer, so the app needs the CALL_PHONE
     * permission or startActivity throws a SecurityException.
     */
    static void makeCall(FriendDetailDialogFragment fragment, String number) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
        fragment.getActivity().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is non-null only while this fragment is shown as a dialog, and the window is
        // styled before the content view is built.
        WindowStyler.applyStatusBarStyle(getDialog().getWindow());
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String nickname = args.getString("targetNickName");
            String telephone = args.getString("targetTel");
            TextView nameView = (TextView) root.findViewById(R.id.friend_detail_name);
            nameView.setText(nickname);
            // One call listener serves both the detail call entry and the connect call button.
            if (!TextUtils.isEmpty(telephone)) {
                MessageClickListener msgListener = new MessageClickListener(this, telephone);
                CallClickListener callListener = new CallClickListener(this, telephone);
                ((TextView) root.findViewById(R.id.friend_detail_tel)).setText(telephone);
                root.findViewById(R.id.friend_detail_makemsg).setOnClickListener(msgListener);
                root.findViewById(R.id.friend_detail_maketel).setOnClickListener(callListener);
                ((TextView) root.findViewById(R.id.txt_connect_tel)).setText(telephone);
                root.findViewById(R.id.button_connect_call).setOnClickListener(callListener);
            } else {
                root.findViewById(R.id.friend_tel_info).setVisibility(View.GONE);
                root.findViewById(R.id.button_connect_call).setVisibility(View.GONE);
            }
            ImageView portrait = (ImageView) root.findViewById(R.id.image_portrait);
            String portraitUrl = args.getString("targetPortrait");
            // ContactStore turns the portrait string into a drawable resource id; the string is
            // null when the argument is absent.
            portrait.setImageResource(ContactStore.getPortraitResId(getActivity(), portraitUrl));
        }
        backButton = root.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new BackClickListener(this));
        shareButton = root.findViewById(R.id.button_connect_share);
        shareButton.setOnClickListener(new ShareClickListener(this));
        return root;
    }
}
