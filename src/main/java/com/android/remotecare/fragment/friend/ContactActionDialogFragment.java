/*
 * Action dialog for one contact: its buttons forward taps to the ContactActionListener activity
 * through the five click-listener classes, and cancelling calls onActionCancelled. The title and
 * which connect buttons appear come from arguments set in showDialog (targetNickName,
 * targetSupportAvailable) and from DeviceInfo.isHostUsable.
 */
package com.android.remotecare.fragment.friend;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.config.DeviceInfo;

public class ContactActionDialogFragment extends DialogFragment {
    public ContactActionListener listener = null;
    private View connectActiveButton = null;
    private View connectPassiveButton = null;
    private View viewTargetButton = null;
    private View viewLocalButton = null;
    private Button removeButton = null;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The style is set here so it applies before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionDialogTheme);
        if (activity instanceof ContactActionListener) {
            this.listener = (ContactActionListener) activity;
            return;
        }
        // An activity that is not a ContactActionListener makes attaching fail with this
        // exception.
        throw new ClassCastException("listener failed");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_action_dialog, container, false);

        // 外部連携・外部制御可能な状態かどうかを取得し、各アクションボタンの表示制御に使用
        DeviceInfo deviceInfo = DeviceInfo.getInstance(getActivity().getApplicationContext());
        // Decides whether the control-this-device button is shown.
        final boolean isHostUsable = deviceInfo.isHostUsable();

        // 対応端末は引数（Bundle）で取得する
        Bundle bundle = getArguments();
        boolean isBe02Remoteable = false;
        boolean isBe02Viewable = false;
        String targetName = "";
        // With no arguments the title stays "" and both flags stay false, so the control-target
        // button is hidden.
        if (bundle != null) {
            targetName = bundle.getString("targetNickName");

            final int supportAvailable = bundle.getInt("targetSupportAvailable");
            isBe02Viewable = (supportAvailable & 0x10) != 0;
            // 0x16 covers bits 0x10, 0x04 and 0x02. Example: supportAvailable 0x10 sets both
            // flags, so control-target is shown while the passive and view-local buttons are
            // hidden below; 0x04 shows control-target and leaves the other two as set above.
            isBe02Remoteable = (supportAvailable & 0x16) != 0;
        }

        // 相手を制御する
        this.connectActiveButton = view.findViewById(R.id.button_connect_active);
        this.connectActiveButton.setVisibility(isBe02Remoteable ? View.VISIBLE : View.GONE);
        // 本機から接続する（本機制御）
        this.connectPassiveButton = view.findViewById(R.id.button_connect_passive);
        // The view-target button is not touched here and keeps its layout visibility.
        this.connectPassiveButton.setVisibility(isHostUsable ? View.VISIBLE : View.GONE);
        // 相手を見る
        this.viewTargetButton = view.findViewById(R.id.button_connect_view);
        // 本機を見る
        this.viewLocalButton = view.findViewById(R.id.button_connect_viewed);

        // フラグ0x10が立っている場合は本機側の接続ボタンを非表示にする
        if (isBe02Viewable) {
            this.connectPassiveButton.setVisibility(View.GONE);
            this.viewLocalButton.setVisibility(View.GONE);
        }

        // 友達削除
        this.removeButton = (Button) view.findViewById(R.id.button_remove_contact);

        this.connectActiveButton.setOnClickListener(new ControlTargetClickListener(this));
        this.connectPassiveButton.setOnClickListener(new ControlLocalClickListener(this));
        this.viewTargetButton.setOnClickListener(new ViewTargetClickListener(this));
        this.viewLocalButton.setOnClickListener(new ViewLocalClickListener(this));
        this.removeButton.setOnClickListener(new RemoveFriendClickListener(this));

        // The dialog exists by the time onCreateView runs, so its title can be set here.
        getDialog().setTitle(targetName);
        this.setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        return view;
    }

    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (this.listener != null) {
            this.listener.onActionCancelled();
        }
    }

    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    public final void showDialog(FragmentManager manager, String tag, Bundle bundle) {
        // 引数セットして表示
        this.setArguments(bundle);
        // Arguments are set before the transaction commits, because onCreateView reads them when
        // the dialog is built.
        super.show(manager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN), tag);
    }
}
