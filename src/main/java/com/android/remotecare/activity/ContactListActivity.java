/*
 * Runs the screen as a table-driven state machine. Outside signals (resume, dialog answers, loader
 * and handler results, pushed requests) become event numbers passed to dispatch, which runs the
 * action stored for that event in the current state; actions move the state through setState.
 * setState also owns two side effects. The pushed-request receiver is registered only during the
 * restore steps before the profile header exists. Reaching the idle state without a header adds
 * one a looper turn later. ContactAdapter fills the peer fields before the menu and detail paths
 * read them.
 */
package com.android.remotecare.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.update.UpdateCallback;
import app.update.UpdateClient;
import app.update.UpdateInfo;

import com.android.remotecare.account.VendorAccount;
import com.android.remotecare.fragment.CheckDialogFragment;
import com.android.remotecare.fragment.ConfirmDialogFragment;
import com.android.remotecare.fragment.DataUseAlertListener;
import com.android.remotecare.fragment.DialogListener;
import com.android.remotecare.fragment.FriendDetailDialogFragment;
import com.android.remotecare.fragment.ProgressDialogFragment;
import com.android.remotecare.fragment.ReceiptFragment;
import com.android.remotecare.fragment.ResultListener;
import com.android.remotecare.fragment.SetupFragment;
import com.android.remotecare.fragment.friend.ContactActionDialogFragment;
import com.android.remotecare.fragment.friend.ContactActionListener;
import com.android.remotecare.qiku.R;
import com.android.remotecare.receiver.ControlRequestReceiver;
import com.android.remotecare.receiver.PushReceiver;

import jp.co.telvezo.optialib.FriendReceiptCancel;
import jp.co.telvezo.optialib.FriendRequestCancel;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ContactStore;
import jp.co.telvezo.optialib.config.ServerConfig;
import jp.co.telvezo.optialib.loader.InfoLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The main screen: the own profile and receipt number (contactFragment), the friend list
 * (ContactAdapter) and the friend's action menu. Incoming control requests found by the poll
 * (PollLoader) open ConnectActivity; a pushed request (ControlRequestReceiver) is answered by
 * contactFragment, or by the screen itself only in the restore steps, which run before
 * contactFragment exists, so it opens ConnectActivity once. On the first run SetupFragment
 * registers the phone (with a vendor account or without) before the rest starts, and the restore
 * steps look for a friend request left pending by an earlier install before the profile header
 * comes. Each start looks for an update (app.update) and offers it. Each (event, state) pair
 * selects an action from transitionTable.
 *
 * States: 0 start / finishing, 6 idle list, 7 action menu shown, 8 registration or profile change
 * running, 9 data-use prompt; 3, 4 and 5 are the restore steps (status, dialog, restore info).
 * Events: 0 resume, 1 data-use refused, 2 friend tapped, 3 add friend, 4 / 5 profile changed /
 * failed, 6 / 7 restore status found / failed, 8 progress cancelled, 9 / 10 restore dialog yes /
 * no, 11 / 12 restore info read / failed, 13 / 14 registered / registration failed, 15 to 18 the
 * peer's request kinds.
 */
public class ContactListActivity extends Activity implements DataUseAlertListener, ContactActionListener,
        ResultListener, DialogListener, DialogInterface.OnCancelListener, UpdateCallback {
    /** The update download posts its failure toast through it. */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The app's preferences, read for the device id, the vendor id and the stored target of a
     * friend request.
     */
    AppPreferences optiSession;
    /**
     * Null until the profile header is added. setState and continueStart treat null as the first
     * run, still in its restore steps.
     */
    ReceiptFragment contactFragment;
    CheckDialogFragment dataUseDialog;
    ContactActionDialogFragment actionDialog;
    ConfirmDialogFragment alertDialog;
    /**
     * Each dialog fragment is made once in onCreate and shown again as needed; showProgress
     * dismisses the progress dialog before showing it again.
     */
    ProgressDialogFragment progressFragment;
    InfoLoader restoreInfoHolder;
    LoaderManager.LoaderCallbacks loaderCallbacks;
    /**
     * A ContactListStatusHandler; setState also posts the delayed header check to it.
     */
    Handler handler;
    Notification.Builder notificationBuilder;
    NotificationManager notificationManager;
    UpdateClient updateClient;

    /** The peer of an incoming request. */
    String sessionId;
    String deviceId;
    /**
     * Read by answerRequest and sent to ConnectActivity as session_id, device_id and opponent.
     */
    String opponentId;

    /** The tapped friend: nickname with its portrait marker, support flags, telephone, version. */
    String peerId;
    int peerSupport;
    String peerTel;
    int peerVersion;
    String peerNickname;
    String contactId;
    /**
     * Overwritten by ContactAdapter on every tap or long press, then read by connect, showDetail
     * and onRemoveContact.
     */
    String targetUid;

    /**
     * Column index into transitionTable. It is changed only through setState, so the receiver and
     * header checks follow each change.
     */
    private int state = 0;
    /**
     * Set by rerunRestoreOnReturn: the return from ConnectActivity runs the interrupted restore
     * steps again.
     */
    boolean launched;
    /**
     * Filled once in the constructor. Its actions hold this activity and are run only by dispatch.
     */
    private final ControlAction[][] transitionTable;
    private ControlRequestReceiver requestReceiver;

    public ContactListActivity() {
        // One action for event 15 and one for event 16, each placed in state 6, the idle list.
        ControlAction request = new ContactListDismissSecondAction(this);
        ControlAction requestAlt = new ContactListDismissThirdAction(this);
        // Rows: event passed to dispatch; columns: current state 0 to 9.
        transitionTable = new ControlAction[19][10];
        transitionTable[0][0] = new ContactListShowDialogAction(this);
        transitionTable[1][9] = new ContactListFinishAction(this);
        transitionTable[2][6] = new ContactListShowActionDialogAction(this);
        transitionTable[3][6] = new ContactListAddContactAction(this);
        transitionTable[4][8] = new ContactListProfileUpdateAction(this);
        transitionTable[5][8] = new ContactListProfileUpdateFailedAction(this);
        transitionTable[6][3] = new ContactListRestoreAction(this);
        transitionTable[7][3] = new ContactListRequestFailedAction(this);
        transitionTable[8][3] = new ContactStopAction(this);
        transitionTable[8][5] = new ContactListInfoErrorAction(this);
        transitionTable[9][4] = new ContactListRestartLoaderAction(this);
        transitionTable[10][4] = new ContactListRestoreRetryAction(this);
        transitionTable[11][5] = new ContactListRetryAction(this);
        transitionTable[12][5] = new ContactListRestoreErrorAction(this);
        transitionTable[13][8] = new ContactListRegisteredAction(this);
        transitionTable[14][8] = new ContactListRegisterFailedAction(this);
        // Event 15 has actions in the three restore states and the idle state, so the whole row is
        // written out. For example, event 15 in state 4 runs ContactListCancelAction.
        transitionTable[15] = new ControlAction[] { null, null, null, new ContactListRestoreFailedAction(this),
                new ContactListCancelAction(this), new ContactListDismissAction(this), request, null, null, null };
        // The same layout for event 16 with the alternate actions. For example, state 6 runs the
        // requestAlt action.
        transitionTable[16] = new ControlAction[] { null, null, null, new ContactListRestoreFailedAltAction(this),
                new ContactListCancelAltAction(this), new ContactListDismissAltAction(this), requestAlt, null, null, null };
        transitionTable[17][6] = new ContactListDismissFourthAction(this);
        // Events 17 and 18 act only in the idle list state.
        transitionTable[18][6] = new ContactListRefreshAction(this);
    }

    void setState(int newState) {
        // The receiver check runs on every call, so setting the same state again changes nothing.
        state = newState;
        // For example, setState(4) before the header exists registers the receiver. setState(6),
        // or any call after the header is added, unregisters it.
        listen(state >= 3 && state <= 5 && contactFragment == null);
        // On the first run the profile header comes once the restore steps are over: it takes a
        // new receipt number, which would hide the pending friend request from them. It waits a
        // turn of the main looper, as a request that interrupts them sets state 6 and then, in
        // rerunRestoreOnReturn, the state that runs them again.
        if (state == 6 && contactFragment == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs, since the state may have moved on in
                    // between.
                    if (state == 6 && contactFragment == null) {
                        addHeader();
                    }
                }
            });
        }
    }

    /** A null cell ignores the event in that state. */
    void dispatch(int event) {
        // An event outside 0 to 18 throws ArrayIndexOutOfBoundsException rather than being
        // ignored.
        ControlAction action = transitionTable[event][state];
        if (action != null) {
            action.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        optiSession = AppPreferences.getInstance(getApplicationContext());
        // The handler must exist before setState can reach state 6, which posts to it.
        handler = new ContactListStatusHandler(this);
        loaderCallbacks = new ContactListLoaderCallbacks(this);
        dataUseDialog = new CheckDialogFragment();
        actionDialog = new ContactActionDialogFragment();
        alertDialog = new ConfirmDialogFragment();
        progressFragment = new ProgressDialogFragment();
        setContentView(R.layout.activity_contact_list);
        if (TextUtils.isEmpty(optiSession.getDeviceId())) {
            // First run: the setup screen covers the main screen until the phone is registered.
            setState(8);
            // On a recreation, the fragment manager has already restored the setup fragment, so it
            // is not added twice.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(R.id.content, new SetupFragment(), "setup").commit();
            }
        } else if (savedInstanceState != null) {
            // A recreated screen picks up its restored header instead of adding a second one.
            contactFragment = (ReceiptFragment) getFragmentManager().findFragmentById(R.id.header);
        } else {
            addHeader();
        }
        // The check sends this app's version code as versionCode. If the package lookup fails, the
        // list goes out empty.
        List params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("versionCode",
                    String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
        }
        updateClient = new UpdateClient(getApplicationContext());
        updateClient.checkUpdate(ServerConfig.serverUrl + "/update/check", params, this);
    }

    /** Pushed requests reach the screen (events 15 and 16) while on is true. */
    private void listen(boolean on) {
        // Registers at most one receiver and unregisters only the one it holds, so repeated calls
        // with the same value do nothing.
        if (on && requestReceiver == null) {
            requestReceiver = ControlRequestReceiver.register(this, new ContactListListener(this));
        } else if (!on && requestReceiver != null) {
            ControlRequestReceiver.unregister(this, requestReceiver);
            // Nulled so a later restore step can register a fresh receiver.
            requestReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A receiver still registered from the restore steps goes away with the screen.
        listen(false);
        super.onDestroy();
    }

    private void addHeader() {
        contactFragment = new ReceiptFragment();
        contactFragment.setArguments(profile());
        // commitAllowingStateLoss lets the posted header check add the header even after the state
        // was saved.
        getFragmentManager().beginTransaction().add(R.id.header, contactFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from another screen the poll, stopped in onPause, starts afresh in the states it
        // runs in (3 to 7), so a request already taken up is not delivered again.
        if (launched) {
            // Cleared first so a second resume does not run the start again.
            launched = false;
            continueStart();
        } else if (state > 2 && state < 8) {
            startPolling();
        }
        // Event 0 acts only in state 0, where ContactListShowDialogAction runs; resumes in other
        // states do nothing more here.
        dispatch(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A poll that finds no request clears the session that ConnectActivity is waiting with.
        getLoaderManager().destroyLoader(R.id.loader_poll);
    }

    /** The own profile as ReceiptFragment shows it. */
    Bundle profile() {
        Bundle bundle = new Bundle();
        // getNicknameRevision feeds both protraitid and, through portraitResId, protraitimgid. The
        // key spellings are kept as they are; renaming one changes what showProfile receives.
        bundle.putString("nickname", AppPreferences.getNicknameTrimmed());
        bundle.putInt("protraitid", AppPreferences.getNicknameRevision());
        bundle.putString("vendorid", optiSession.getVendorId());
        bundle.putInt("protraitimgid", portraitResId(this, AppPreferences.getNicknameRevision()));
        return bundle;
    }

    /**
     * The data-use prompt is passed: the list is brought up to date, the phone registers for pushed
     * requests and the poll starts. On the first run a phone registered again under its account (a
     * reinstall) first looks for its pending friend request.
     */
    void continueStart() {
        PushReceiver.register(this);
        // A restart rather than an init, so each start syncs the list again even if the loader has
        // already run.
        getLoaderManager().restartLoader(R.id.loader_contact_sync, null, loaderCallbacks);
        startPolling();
        // With a header, the start is done. Without one, this is the first run and the restore
        // steps begin at state 3.
        if (contactFragment != null) {
            setState(6);
            return;
        }
        setState(3);
        showProgress(getString(R.string.progress_restore_status));
        // Events 6 and 7, restore status found or failed, are handled only in state 3.
        getLoaderManager().restartLoader(R.id.loader_failed_restore_status, null, loaderCallbacks);
    }

    /** The setup screen's account, or null: the phone is registered under it or a nickname. */
    @Override
    public void onResult(VendorAccount account) {
        Bundle args = new Bundle();
        // A null account goes in as is; the device model becomes the nickname either way.
        args.putSerializable("user", account);
        args.putString("nickname", Build.MODEL);
        // The state is still 8 from onCreate, where events 13 and 14 end the registration.
        showProgress(getString(R.string.progress_register));
        getLoaderManager().restartLoader(R.id.loader_contact_update, args, loaderCallbacks);
    }

    /** The profile dialog's change: the nickname and the portrait number go to the server. */
    public void changeProfile(String nickname, int portraitId) {
        // State 8 is where events 4 and 5, the result of the update, are taken.
        setState(8);
        Bundle args = new Bundle();
        args.putString("nickname", nickname);
        // Sent as a string under protraitid, the same key spelling that profile() uses.
        args.putString("protraitid", String.valueOf(portraitId));
        showProgress(getString(R.string.progress_update_profile));
        getLoaderManager().restartLoader(R.id.loader_contact_portrait, args, loaderCallbacks);
    }

    /** Called on the checking thread: a newer version is offered. */
    @Override
    public void onUpdateChecked(boolean hasUpdate, UpdateInfo info) {
        if (!hasUpdate) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.title_update_dlg));
        bundle.putString("message", info.content);
        // Fragments must be touched on the main thread, so the dialog is posted there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A recreated screen keeps the offer it had shown.
                if (getFragmentManager().findFragmentByTag("update") == null) {
                    new ConfirmDialogFragment().show(getFragmentManager(), "update", bundle);
                }
            }
        });
    }

    void startPolling() {
        // A restart drops any running poll, so only one poll runs at a time.
        getLoaderManager().restartLoader(R.id.loader_poll, null, loaderCallbacks);
    }

    void showProgress(String text) {
        // Any progress dialog still shown is dismissed before the same fragment is shown again
        // with new text.
        RemoteControlledActivity.dismissDialog(progressFragment);
        progressFragment.show(getFragmentManager(), "progress", text);
    }

    /** Called by the add button in the layout. */
    public void onAddContact(View view) {
        dispatch(3);
    }

    /** A long press on a friend shows the friend's details. */
    void showDetail() {
        Bundle bundle = new Bundle();
        // The shown nickname drops its portrait marker, while the raw value, marker included, goes
        // as targetPortrait.
        bundle.putString("targetNickName", AppPreferences.trimMarker(peerId));
        bundle.putString("targetTel", peerTel);
        bundle.putString("targetPortrait", peerNickname);
        new FriendDetailDialogFragment().showDialog(getFragmentManager(), "detail", bundle);
    }

    /** Asks the tapped friend for a session in the given mode. */
    private void connect(int mode) {
        RemoteControlledActivity.dismissDialog(actionDialog);
        // Back to idle before leaving, so the return from ConnectActivity resumes into the poll
        // and the list.
        setState(6);
        Intent intent = new Intent(getApplicationContext(), ConnectActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("device_id", contactId);
        intent.putExtra("opponent", peerNickname);
        startActivity(intent);
    }

    // DataUseAlertListener
    @Override
    public void onDataUseAccepted() {
        // Accepting the data-use prompt goes straight to continueStart, outside the table.
        continueStart();
    }

    @Override
    public void onDataUseCancelled() {
        dispatch(1);
    }

    // ContactActionListener
    @Override
    public void onControlTarget() {
        connect(1);
    }

    @Override
    public void onControlLocal() {
        connect(2);
    }

    @Override
    public void onViewTarget() {
        connect(66305);
    }

    @Override
    public void onViewLocal() {
        connect(66306);
    }

    /** The friend is removed on the server; the list follows the next sync. */
    @Override
    public void onRemoveContact() {
        RemoteControlledActivity.dismissDialog(actionDialog);
        // Idle again before the removal starts, so the list takes taps while it runs.
        setState(6);
        Bundle bundle = new Bundle();
        bundle.putString("target_uid", targetUid);
        getLoaderManager().restartLoader(R.id.loader_remove_contact, bundle, loaderCallbacks);
    }

    @Override
    public void onActionCancelled() {
        // Cancelling the menu returns to idle so that a new tap can open it again.
        setState(6);
    }

    // DialogListener: the restore and the update dialogs
    @Override
    public void onAccept(String tag) {
        // Both dialogs share these callbacks, so the tag tells them apart; other tags are ignored.
        if ("restore".equals(tag)) {
            dispatch(9);
        } else if ("update".equals(tag)) {
            updateClient.downloadUpdate(new UpdateDownloadListener(this));
        }
    }

    @Override
    public void onReject(String tag) {
        if ("restore".equals(tag)) {
            // Only the restore dialog acts on a refusal; refusing the update does nothing.
            dispatch(10);
        }
    }

    @Override
    public void onClose(String tag) {
    }

    /** The progress dialog was cancelled. */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Event 8 acts only in states 3 and 5, so cancelling the progress dialog at other times is
        // ignored.
        dispatch(8);
    }

    static void dismissDialog(DialogFragment dialog) {
        RemoteControlledActivity.dismissDialog(dialog);
    }

    /** The drawable of portrait number portraitId. */
    static int portraitResId(ContactListActivity activity, int portraitId) {
        // getIdentifier returns 0 when no drawable named portrait_<n> exists, for example for a
        // portrait number past the packaged set.
        return activity.getResources().getIdentifier("portrait_" + portraitId, "drawable", activity.getPackageName());
    }

    /** Answers the peer's request: ConnectActivity in the answering mode. */
    static void answerRequest(ContactListActivity activity, int mode) {
        Intent intent = new Intent(activity.getApplicationContext(), ConnectActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("session_id", activity.sessionId);
        intent.putExtra("device_id", activity.deviceId);
        intent.putExtra("opponent", activity.opponentId);
        activity.startActivity(intent);
    }

    /**
     * A request interrupted the restore steps; the action has closed their dialog and loader. As
     * ReceiptFragment.launchConnectActivity does, the screen goes back to its start, and onResume
     * runs them again on the return from ConnectActivity (continueStart).
     */
    static void rerunRestoreOnReturn(ContactListActivity activity) {
        // State 0 plus launched makes the next onResume call continueStart, which finds no header
        // and starts the restore steps again at state 3.
        activity.setState(0);
        activity.launched = true;
    }

    /** Withdraws the own pending friend request. */
    static void cancelFriendRequest(ContactListActivity activity) {
        activity.startService(new Intent(activity, FriendRequestCancel.class));
    }

    /** Withdraws the own receipt number. */
    static void cancelReceipt(ContactListActivity activity) {
        activity.startService(new Intent(activity, FriendReceiptCancel.class));
    }

    /** The restored friend request was answered: the friend is kept, as ReceiptFragment keeps one. */
    static void saveRestoredFriend(ContactListActivity activity) {
        AppPreferences pref = activity.optiSession;
        String nickname = pref.getTargetNickname();
        // saveContact's result picks the message: true means an existing friend was updated.
        boolean isUpdate = new ContactStore(activity).saveContact(pref.getTargetId(), nickname,
                pref.getTargetSupportSharable(), pref.getTargetTelephone(), pref.getTargetUid(), pref.getTargetVersion());
        // The toast shows the nickname with its marker trimmed.
        Toast.makeText(activity, activity.getString(isUpdate ? R.string.msg_friend_updated : R.string.msg_friend_added,
                AppPreferences.trimMarker(nickname)), Toast.LENGTH_LONG).show();
    }
}
