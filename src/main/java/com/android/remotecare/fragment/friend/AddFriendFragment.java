/*
 * Lets the user add a friend through share targets (a QR entry first, then ShareHelper targets),
 * two tabs of add forms and a vendor button. onContactAdded shows a progress dialog and restarts
 * the friend-request loader; FriendRequestLoaderCallbacks turns the response into an index and
 * sends it to ResultHandler, which runs one entry of actions. Those actions read the shared
 * package fields (progressDialog, registerDialog, contactStore, preferences, errorCode,
 * telephone); accept and reject end by cancelling the request and popping this fragment. onCreate
 * and onCreateView must have run before onContactAdded, since contactStore, preferences and
 * loaderCallbacks are created there.
 */
package com.android.remotecare.fragment.friend;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.analytics.event.EventReporter;
import com.analytics.report.PageReporter;
import com.android.remotecare.OreApplication;
import com.android.remotecare.activity.ControlAction;
import com.android.remotecare.fragment.AddContactPhoneFragment;
import com.android.remotecare.fragment.AddContactVendorFragment;
import com.android.remotecare.fragment.BaseAction;
import com.android.remotecare.fragment.ConfirmDialogFragment;
import com.android.remotecare.fragment.ProgressDialogFragment;
import com.android.remotecare.fragment.RegisterDialogFragment;
import com.android.remotecare.qiku.R;
import com.android.remotecare.g.ShareHelper;
import com.android.remotecare.g.ShareTarget;
import com.android.remotecare.g.ShareTargetAdapter;
import com.android.remotecare.widget.TabPageIndicator;
import jp.co.telvezo.optialib.FriendRequestCancel;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ContactStore;
import jp.co.telvezo.optialib.model.ProviderTable;

import java.util.ArrayList;
import java.util.List;

public class AddFriendFragment extends Fragment implements
        DialogInterface.OnCancelListener, View.OnClickListener, AddContactListener, BaseAction {
    private static final ProviderTable CONTACT_TABLE = ProviderTable.CONTACT;
    Activity activity;
    RegisterDialogFragment registerDialog;
    ProgressDialogFragment progressDialog;
    ContactStore contactStore;
    AppPreferences preferences;
    Handler handler;
    private final String progressTag;
    private final String telRegistTag;
    private ConfirmDialogFragment confirmDialog;
    private FriendRequestLoaderCallbacks loaderCallbacks;
    String telephone; // SMS送信・電話発信で使用
    /**
     * String resource id for ApplyErrorAction's toast, or -1 to open the register dialog instead;
     * written by FriendRequestLoaderCallbacks.onLoadFinished.
     */
    int errorCode;
    /**
     * Set from AccountLoader.isPhone() when the request loader is created, and read when the
     * error's low 16 bits equal 25.
     */
    boolean isPhoneRequest;
    private final ControlAction acceptAction;
    private final ControlAction rejectAction;
    private final ControlAction waitingAction;
    private final ControlAction errorAction;
    /**
     * ResultHandler indexes this array with message.arg2, which the loader callbacks set to a
     * RequestResult constant minus one, so the order accept, reject, waiting, error must line up
     * with those constants.
     */
    final ControlAction[] actions;

    public AddFriendFragment() {
        progressTag = "progress";
        telRegistTag = "tel_regist";
        loaderCallbacks = null;
        // The no-argument Handler binds to the Looper of the thread constructing the fragment, so
        // actions run on that thread.
        handler = new ResultHandler(this);
        acceptAction = new AcceptAction(this);
        rejectAction = new RejectAction(this);
        waitingAction = new WaitingAction(this);
        errorAction = new ApplyErrorAction(this);
        actions = new ControlAction[]{acceptAction, rejectAction, waitingAction, errorAction};
    }

    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for toasts in the actions, the ContactStore and the intents started
        // here.
        this.activity = getActivity();
        this.contactStore = new ContactStore(this.activity);
        this.preferences = AppPreferences.getInstance(this.activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_contact, null);

        // ヘッダ領域
        // タイトルを変更
        TextView textTitle = (TextView) view.findViewById(R.id.actionbar_title);
        textTitle.setText("");
        // 戻るボタンを表示
        ImageButton buttonBack = (ImageButton) view.findViewById(R.id.actionbar_btn_back);
        buttonBack.setVisibility(View.VISIBLE);
        buttonBack.setOnClickListener(new BackButtonClickListener(this));

        // All three dialogs and loaderCallbacks are recreated with each new view; loaderCallbacks
        // stays null until this method runs.
        this.confirmDialog = new ConfirmDialogFragment();
        this.confirmDialog.setCancelable(true);

        this.registerDialog = new RegisterDialogFragment();
        this.progressDialog = new ProgressDialogFragment();
        this.progressDialog.setCancelable(true);
        this.loaderCallbacks = new FriendRequestLoaderCallbacks(this);

        final ShareHelper share = new ShareHelper(this.activity);

        final GridView gridView = (GridView) view.findViewById(android.R.id.list);
        gridView.setVisibility(View.VISIBLE);

        List targets = new ArrayList();

        {
            // Added before the ShareHelper targets, so it is the first grid cell; the package name
            // "QR" is the marker ShareTargetClickListener checks to show a QR dialog instead of
            // sharing text.
            ShareTarget qrTarget = new ShareTarget();
            qrTarget.setLabel(getString(R.string.share_qr_code));
            qrTarget.setPackageName("QR");
            qrTarget.setIcon(getResources().getDrawable(R.drawable.ic_qr_code));
            targets.add(qrTarget);
        }
        targets.addAll(share.getShareTargets());

        ShareTargetAdapter shareTargetAdapter = new ShareTargetAdapter(this.activity, targets);
        gridView.setAdapter(shareTargetAdapter);
        gridView.setOnItemClickListener(new ShareTargetClickListener(this, shareTargetAdapter, inflater, share));

        // タブ出力準備
        List fragments = createFragments();
        TabPagerAdapter adapter = new TabPagerAdapter(this,
                getChildFragmentManager(), fragments);

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        final TabPageIndicator tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        tabIndicator.setViewPager(pager);
        // The vendor button is handled by this fragment's onClick.
        view.findViewById(R.id.button_add_vendor).setOnClickListener(this);

        return view;
    }

    public void onResume() {
        super.onResume();
        // The same page name is used in onPause so entry and exit reports pair up.
        PageReporter.onEntry("AddContactFragment");
    }

    public void onPause() {
        super.onPause();
        PageReporter.onExit("AddContactFragment");
    }

    protected List createFragments() {
        // タブ用フラグメントリストを作成
        List fragments = new ArrayList();
        // 追加タブ
        fragments.add(new AddContactFragment());
        // 電話帳タブ
        fragments.add(new AddContactPhoneFragment());

        return fragments;
    }

    @Override
    public final void onContactAdded(int type, String account) {
        Bundle data = new Bundle();
        data.putString("account", account);
        // friend_count is the number of stored contacts at request time.
        data.putInt("friend_count", this.contactStore.getContactCount());
        // 1 is a phone number, 2 and 3 are other kinds, and 3 also sends vendorType 1. Any other
        // type sends only account and friend_count.
        if (type == 1) {
            // 電話番号で登録
            EventReporter.recordEvent("添加好友_按钮_添加_联系人");
            data.putBoolean("is_phone", true);
        } else if (type == 2) {
            EventReporter.recordEvent("添加好友_按钮_添加_帮帮号");
        } else if (type == 3) {
            EventReporter.recordEvent("添加好友_按钮_添加_厂商号");
            data.putInt("vendorType", 1);
        }

        final String progressMessage = getString(R.string.progress_friend_request);
        // An earlier progress dialog is dismissed first, so the same DialogFragment instance is
        // not shown while still added.
        dismissDialog(this.progressDialog);
        // 相手に申請する
        this.progressDialog.show(getChildFragmentManager(), this.progressTag, progressMessage);
        // restartLoader drops any running request with this id and calls onCreateLoader again with
        // data as its arguments, so only the latest account's result arrives.
        getLoaderManager().restartLoader(R.id.loader_friend_request, data, loaderCallbacks);
        // 申請返信通知のLoaderを停止する
        getLoaderManager().destroyLoader(R.id.loader_friend_receipt);
    }

    final void cancelFriendRequest() {
        // Starts the FriendRequestCancel service, then destroys the request loader so no late
        // result reaches the callbacks.
        Intent it = new Intent(activity, FriendRequestCancel.class);
        activity.startService(it);
        getLoaderManager().destroyLoader(R.id.loader_friend_request);
    }

    /**
     * Static so the action classes can call it; it does nothing when no dialog exists, and
     * dismisses allowing state loss because it may run from a handler message after state is
     * saved.
     */
    static void dismissDialog(DialogFragment dialogFragment) {
        if (dialogFragment.getDialog() != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog that uses this listener stops the pending request through
        // cancelFriendRequest.
        cancelFriendRequest();
    }

    /**
     * The vendor-account entry opens the vendor form on the back stack, which its back button pops.
     */
    public void onClick(View view) {
        // The view argument is not examined, so any view given this listener opens the vendor
        // form.
        new AddContactVendorFragment().show(getChildFragmentManager().beginTransaction().addToBackStack(null), "vendor");
    }

    /**
     * Titles are in the same order as the fragments from createFragments.
     */
    protected String[] createTitles() {
        // タブタイトル用の文字列リストを作成
        return new String[]{getString(R.string.add_contact), getString(R.string.add_contact_from_phone)};
    }

    public final void closeFragment() {
        // The soft keyboard is hidden first, using the focused view's window token; with no focus
        // there is nothing to hide.
        if(getActivity().getCurrentFocus() != null){
            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        // Pops the host's back stack from getFragmentManager(), not the child manager used for the
        // dialogs.
        getFragmentManager().popBackStack();
    }

    @Override
    public final void onActionSelected(int position) {
        // Position 0 sends an SMS and 1 dials; other positions do nothing. Both use telephone,
        // which onCreateLoader takes from the request's "account" argument.
        if (position == 0) { // SMS送信
            // Same share text that ShareTargetClickListener sends to non-QR targets.
            String smsUrlString = getString(R.string.share_content, getString(R.string.download_url, OreApplication.productName.toLowerCase()));
            Uri smsToUri = Uri.parse("smsto:" + this.telephone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", smsUrlString);
            startActivity(intent);
        } else if (position == 1) { // 電話発信
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.telephone)));
        }
    }
}
