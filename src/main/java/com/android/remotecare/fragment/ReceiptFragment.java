/*
 * Runs the receipt screen as a table-driven state machine. Lifecycle steps, confirm-dialog
 * answers, progress-dialog cancels and ReceiptHandler messages each become an event number for
 * runState. runState runs the task at actionTable[event][phase], or nothing for an empty cell.
 * Tasks share the fragment's package-private fields and move between phases through changePhase,
 * which also shows or hides the progress dialog. onCreate sets up the preferences and stores, and
 * onCreateView the dialogs and loader callbacks, before onResume sends the first event.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.remotecare.activity.ConnectActivity;
import com.android.remotecare.activity.ControlAction;
import com.android.remotecare.database.RequestDatabase;
import com.android.remotecare.qiku.R;
import com.android.remotecare.receiver.ControlRequestReceiver;
import com.android.remotecare.g.ShareHelper;
import jp.co.telvezo.optialib.FriendReceiptCancel;

public final class ReceiptFragment extends Fragment
  implements DialogInterface.OnCancelListener, View.OnClickListener, DialogListener
{
  private final String registTag = "regist";
  private final String progressTag = "progress";
  private final String restoreTag = "restore";
  int count;
  /**
   * Reused for every friend request, and created anew with each view.
   */
  ConfirmDialogFragment registerDialog;
  /**
   * Chooses which mode value is passed to ConnectActivity.
   */
  boolean isInitiator;
  /**
   * Set when ConnectActivity is started, so the next onResume sends event 17 instead of 0.
   */
  boolean launched = false;
  /**
   * Together with deviceId and sessionId, copied into the ConnectActivity intent.
   */
  String opponentId;
  android.app.Activity activity;
  Bundle arguments;
  private int lastEvent;
  String deviceId;
  jp.co.telvezo.optialib.loader.DeviceRequest restoreInfo;
  jp.co.telvezo.optialib.config.ContactStore friendStore;
  /**
   * Created in onCreateView. Tasks that restart loaders hand it over, so they need the view to
   * exist first.
   */
  FriendLoaderCallbacks loaderCallbacks = null;
  jp.co.telvezo.optialib.loader.InfoLoader restoreStatusLoader;
  /**
   * Handler() binds to the looper of the thread that constructs the fragment; its messages become
   * events.
   */
  Handler handler = new ReceiptHandler(this);
  RequestDatabase dataStore;
  TextView receiptNumberText = null;
  /**
   * A single instance, reused by showProgress and dismissed on entering phases 5 and 7.
   */
  ProgressDialogFragment progressDialog;
  ConfirmDialogFragment restoreDialog;
  private ControlRequestReceiver receiver = null;
  jp.co.telvezo.optialib.config.AppPreferences settings;
  String sessionId;
  /**
   * The phase before the latest changePhase call, even when that call kept the same phase.
   */
  int previousPhase = 0;
  /**
   * Column index 0 to 8 into actionTable, starting at 0.
   */
  int phase = 0;
  int extraCount;
  /**
   * String resource of the last loader error, shown by ApplyToastRestartTask.
   */
  int errorMessageId;
  /**
   * Low 16 bits of the friend receipt loader's result; 100 means new inbox rows were stored.
   */
  int friendReceiptStatus;
  /**
   * Each task is built once with this fragment, so it can reach the fragment's package-private
   * members.
   */
  private final ActionTask receiptNumberRestartWithArgs;
  private final ActionTask restoreStatusStart;
  private final ActionTask restoreDialogFlow;
  private final ActionTask restoreStatusRestart;
  private final ActionTask restoreStatusDestroy;
  private final ActionTask restoreStatusDestroyCleanup;
  private final ActionTask restoreProgressStart;
  private final ActionTask phaseRestore;
  private final ActionTask friendAccept;
  private final ActionTask friendReject;
  private final ActionTask restoreFailed;
  private final ActionTask friendSave;
  private final ActionTask restoreFailedRestart;
  private final ActionTask restoreFailedDestroy;
  private final ActionTask restoreFailedCleanup;
  private final ActionTask receiptNumberDestroy;
  private final ActionTask friendReceiptStart;
  private final ActionTask receiptNumberRestart;
  private final ActionTask applyToastRestart;
  private final ActionTask receiptNumberDestroyReset;
  private final ActionTask receiptNumberDestroyCleanup;
  private final ActionTask friendListRefresh;
  private final ActionTask friendRequestSync;
  private final ActionTask receiptNumberReload;
  private final ActionTask receiptRefresh;
  private final ActionTask resetState;
  private final ActionTask resetStateAlt;
  private final ActionTask friendResponseAccept;
  private final ActionTask friendResponseReject;
  private final ActionTask applyTargetSet;
  private final ActionTask friendResponseRejectReset;
  private final ActionTask friendResponseRejectCleanup;
  private final ActionTask friendResponseReplace;
  private final ActionTask friendAddReceipt;
  private final ActionTask friendResponseDestroy;
  private final ActionTask friendResponseDestroyCleanup;
  /**
   * Eighteen event rows by nine phase columns. Events 1 and 10 and the whole phase 6 column hold
   * no task, so those inputs are ignored.
   */
  private final ControlAction[][] actionTable;

  /**
   * All tasks are assigned before the table is built. The array reads the final fields when it is
   * created, so building it first would store nulls.
   */
  public ReceiptFragment()
  {
    receiptNumberRestartWithArgs = new ReceiptNumberRestartWithArgsTask(this);
    restoreStatusStart = new RestoreStatusStartTask(this);
    restoreDialogFlow = new RestoreDialogFlowTask(this);
    restoreStatusRestart = new RestoreStatusRestartTask(this);
    restoreStatusDestroy = new RestoreStatusDestroyTask(this);
    restoreStatusDestroyCleanup = new RestoreStatusDestroyCleanupTask(this);
    restoreProgressStart = new RestoreProgressStartTask(this);
    phaseRestore = new PhaseRestoreAction(this);
    friendAccept = new FriendAcceptAction(this);
    friendReject = new FriendRejectAction(this);
    restoreFailed = new RestoreFailedAction(this);
    friendSave = new FriendSaveAction(this);
    restoreFailedRestart = new RestoreFailedRestartTask(this);
    restoreFailedDestroy = new RestoreFailedDestroyTask(this);
    restoreFailedCleanup = new RestoreFailedCleanupTask(this);
    receiptNumberDestroy = new ReceiptNumberDestroyTask(this);
    friendReceiptStart = new FriendReceiptStartTask(this);
    receiptNumberRestart = new ReceiptNumberRestartTask(this);
    applyToastRestart = new ApplyToastRestartTask(this);
    receiptNumberDestroyReset = new ReceiptNumberDestroyResetTask(this);
    receiptNumberDestroyCleanup = new ReceiptNumberDestroyCleanupTask(this);
    friendListRefresh = new FriendListRefreshTask(this);
    friendRequestSync = new FriendRequestSyncTask(this);
    receiptNumberReload = new ReceiptNumberReloadTask(this);
    receiptRefresh = new ReceiptRefreshTask(this);
    resetState = new ResetStateTask(this);
    resetStateAlt = new ResetStateAltTask(this);
    friendResponseAccept = new FriendResponseAcceptTask(this);
    friendResponseReject = new FriendResponseRejectTask(this);
    applyTargetSet = new ApplyTargetSetTask(this);
    friendResponseRejectReset = new FriendResponseRejectResetTask(this);
    friendResponseRejectCleanup = new FriendResponseRejectCleanupTask(this);
    friendResponseReplace = new FriendResponseReplaceTask(this);
    friendAddReceipt = new FriendAddReceiptTask(this);
    friendResponseDestroy = new FriendResponseDestroyTask(this);
    friendResponseDestroyCleanup = new FriendResponseDestroyCleanupTask(this);
    // Rows are indexed by event, columns by the current phase.
    actionTable = new ControlAction[][] { { this.receiptNumberRestartWithArgs, null, null, null, null, null, null, null, null }, { null, null, null, null, null, null, null, null, null }, { null, null, null, null, null, null, null, this.friendResponseAccept, null }, { null, null, null, null, null, null, null, this.friendResponseReject, null }, { null, null, this.restoreProgressStart, null, null, null, null, null, null }, { null, null, this.phaseRestore, null, null, null, null, null, null }, { null, this.restoreStatusStart, this.phaseRestore, this.restoreFailed, this.receiptNumberDestroy, this.friendListRefresh, null, this.friendResponseReject, this.friendResponseReplace }, { null, null, null, null, this.friendReceiptStart, null, null, null, null }, { null, null, null, null, null, this.friendRequestSync, null, null, null }, { null, null, null, null, null, this.receiptNumberReload, null, null, null }, { null, null, null, null, null, null, null, null, null }, { null, null, null, null, null, null, null, null, this.friendAddReceipt }, { null, this.restoreDialogFlow, null, null, null, null, null, this.applyTargetSet, null }, { null, null, null, this.friendSave, null, null, null, null, null }, { null, this.restoreStatusRestart, null, this.restoreFailedRestart, this.receiptNumberRestart, this.receiptRefresh, null, this.applyToastRestart, this.applyToastRestart }, { null, this.restoreStatusDestroy, this.friendAccept, this.restoreFailedDestroy, this.receiptNumberDestroyReset, this.resetState, null, this.friendResponseRejectReset, this.friendResponseDestroy }, { null, this.restoreStatusDestroyCleanup, this.friendReject, this.restoreFailedCleanup, this.receiptNumberDestroyCleanup, this.resetStateAlt, null, this.friendResponseRejectCleanup, this.friendResponseDestroyCleanup }, { this.restoreStatusStart, null, null, null, null, null, null, null, null } };
  }

  /**
   * Looks up the cell for the event and the current phase, and runs its task synchronously. For
   * example, on a first resume in phase 0, event 0 finds receiptNumberRestartWithArgs; the same
   * event in phase 4 finds null and does nothing. Events must be 0 to 17, since larger values run
   * past the rows.
   */
  void runState(int event)
  {
    // Recorded before the lookup, even when no task is found.
    lastEvent = event;
    ControlAction task = actionTable[lastEvent][phase];
    if (task == null)
      return;

    task.execute();
  }

  /**
   * getDialog() is null before the fragment is shown and after it is torn down. Dismissing with
   * state loss allowed avoids the exception that a dismiss after onSaveInstanceState would raise.
   */
  static void dismissIfShowing(DialogFragment fragment)
  {
    if (fragment.getDialog() == null)
      return;

    fragment.dismissAllowingStateLoss();
  }

  /**
   * Marks the target's pending "Apply" request as processed, then stores the target's id, the
   * nickname and the other target fields from preferences as a contact. The toast shows the
   * nickname after trimMarker.
   */
  void saveFriend(String id, String nickname)
  {
    // Records an analytics event for adding a friend.
    com.analytics.event.EventReporter.recordEvent("好友列表_功能_添加好友");

    dataStore.markProcessedByUid("Apply", settings.getTargetUid());
    boolean isUpdate = friendStore.saveContact(id, nickname, settings.getTargetSupportSharable(), settings.getTargetTelephone(), settings.getTargetUid(), settings.getTargetVersion());

    // The store's result picks the "updated" or "added" toast.
    if (isUpdate)
      Toast.makeText(activity, getString(R.string.msg_friend_updated, jp.co.telvezo.optialib.config.AppPreferences.trimMarker(nickname)), Toast.LENGTH_LONG).show();
    else {
      Toast.makeText(activity, getString(R.string.msg_friend_added, jp.co.telvezo.optialib.config.AppPreferences.trimMarker(nickname)), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The target uid is stored as a string built by concatenation, with the accept flag beside it.
   */
  Bundle buildFriendResponseArgs(boolean accept)
  {
    Bundle args = new Bundle();
    args.putString("target_uid", "" + settings.getTargetUid());
    args.putBoolean("accept", accept);
    return args;
  }

  /**
   * Records the old phase; only a real change updates the progress dialog. For example,
   * changePhase(1) from phase 4 shows the restore-status progress, and calling it again leaves
   * previousPhase at 1 and shows nothing. Entering 5 or 7 hides the dialog; other phases leave it
   * as it is.
   */
  void changePhase(int newPhase)
  {
    Log.d("III", "newPhase " + newPhase);
    previousPhase = phase;
    phase = newPhase;

    if (phase == previousPhase)
      return;

    switch (phase) {
    case 1:
      showProgress(getString(R.string.progress_restore_status));
      break;
    case 8:
      showProgress(getString(R.string.progress_friend_response));
      break;
    case 5:
      dismissIfShowing(progressDialog);
      break;
    case 7:
      dismissIfShowing(progressDialog);
      break;
    }
  }

  /**
   * Loader arguments carry the current contact count under "friend_count".
   */
  Bundle buildReceiptLoaderArgs()
  {
    Bundle args = new Bundle();
    args.putInt("friend_count", friendStore.getContactCount());
    return args;
  }

  /**
   * An incoming control request (events 15 and 16) ends the current step: ConnectActivity is
   * started for the peer's session.
   */
  void launchConnectActivity()
  {
    // Read by onResume when the user comes back, to choose event 17.
    launched = true;
    Intent intent = new Intent(activity, ConnectActivity.class);

    // The initiator flag selects between the two mode values.
    intent.putExtra("mode", isInitiator ? 66049 : 66050);
    intent.putExtra("session_id", sessionId);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("opponent", opponentId);
    startActivity(intent);
  }

  /**
   * Starts the cancel service, then destroys the friend-receipt loader so its callbacks stop.
   */
  void cancelFriendReceipt()
  {
    activity.startService(new Intent(activity, FriendReceiptCancel.class));
    getLoaderManager().destroyLoader(R.id.loader_friend_receipt);
  }

  /**
   * The same dialog object is reused, so an earlier one is dismissed first. Accepting calls
   * onAccept with tag "regist", which sends event 2; event 2 acts only in phase 7.
   */
  void showRegisterRequestDialog()
  {
    dismissIfShowing(registerDialog);

    Bundle args = new Bundle();
    args.putString("title", getString(R.string.inquire_register_request_accept));
    args.putString("message", getString(R.string.msg_rcv_friend_request, jp.co.telvezo.optialib.config.AppPreferences.getRequestorNicknameTrimmed()));
    registerDialog.show(getChildFragmentManager(), "regist", args);
  }

  /**
   * The send button shares the displayed receipt number appended to a fixed text. The nickname and
   * portrait views open the profile dialog with the current arguments, which showProfile may have
   * replaced.
   */
  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.button_send_receipt) {
      new ShareHelper(activity).showShareDialog(getString(R.string.send_to_friend), getString(R.string.send_to_friend_description), getString(R.string.add_contact_text_your_receipt_number) + receiptNumberText.getText().toString());
    } else {
      ProfileDialogFragment dialog = new ProfileDialogFragment();
      dialog.show(getChildFragmentManager(), arguments);
    }
  }

  /**
   * Set before any view or event, since the tasks and saveFriend read settings, friendStore and
   * dataStore.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    arguments = getArguments();
    settings = jp.co.telvezo.optialib.config.AppPreferences.getInstance(activity);
    friendStore = new jp.co.telvezo.optialib.config.ContactStore(activity);
    dataStore = new RequestDatabase(activity);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_receipt, container, false);

    // Dialogs are recreated with each view. The progress dialog is later shown in this fragment's
    // child manager, so its parent is this fragment and its cancel reaches onCancel.
    registerDialog = new ConfirmDialogFragment();
    registerDialog.setCancelable(true);
    restoreDialog = new ConfirmDialogFragment();
    restoreDialog.setCancelable(true);
    progressDialog = new ProgressDialogFragment();
    progressDialog.setCancelable(true);

    loaderCallbacks = new FriendLoaderCallbacks(this);

    receiptNumberText = ((TextView)view.findViewById(R.id.text_my_receipt_number));
    // Starts with the in-progress text instead of a number.
    receiptNumberText.setText(getString(R.string.progress_get_receipt_number));
    view.findViewById(R.id.button_send_receipt).setOnClickListener(this);

    // INVISIBLE, so the button keeps its layout space.
    view.findViewById(R.id.actionbar_btn_back).setVisibility(View.INVISIBLE);
    ((TextView)view.findViewById(R.id.text_self_nickname)).setOnClickListener(this);
    ((ImageButton)view.findViewById(R.id.image_portrait)).setOnClickListener(this);
    return view;
  }

  /**
   * The receiver is registered while the main screen is in front: behind a session's screens, which
   * hear a request themselves, it would open ConnectActivity a second time.
   */
  @Override
  public final void onPause()
  {
    ControlRequestReceiver.unregister(activity, receiver);
    super.onPause();
    com.analytics.report.PageReporter.onExit("ReceiptFragment");
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    com.analytics.report.PageReporter.onEntry("ReceiptFragment");
    // Registered anew on every resume and released in onPause.
    receiver = ControlRequestReceiver.register(activity, new PeerRequestCallbacks(this));

    // Returning from ConnectActivity sends event 17, which acts only in phase 0: the restore status
    // is checked before the receipt number is taken again. Otherwise event 0 restarts the receipt
    // number in phase 0.
    if (launched) {
      runState(17);
      launched = false;
    } else {
      runState(0);
    }
  }

  /**
   * Closes an earlier progress dialog before showing the new text, since one instance is reused.
   * It is shown in the child manager, so cancels reach this fragment as event 6.
   */
  final void showProgress(String text)
  {
    dismissIfShowing(progressDialog);
    progressDialog.show(getChildFragmentManager(), "progress", text);
  }

  /**
   * Replaces the arguments used by the profile dialog. The vendor id still comes from the
   * fragment's original arguments, not from the profile.
   */
  public final void showProfile(Bundle profile)
  {
    arguments = profile;
    String nickname = profile.getString("nickname");

    String vendorId = getArguments().getString("vendorid");

    int imageId = profile.getInt("protraitimgid");

    TextView nicknameText = (TextView)getView().findViewById(R.id.text_self_nickname);
    nicknameText.setText(nickname);

    ImageButton portraitButton = (ImageButton)getView().findViewById(R.id.image_portrait);
    portraitButton.setImageResource(imageId);

    TextView vendorIdText = (TextView)getView().findViewById(R.id.text_my_vendorid);
    // Layouts without a vendor id view skip that step.
    if (vendorIdText == null)
      return;

    vendorIdText.setText(vendorId);
  }

  /**
   * Maps answers by dialog tag: "regist" gives event 2 and "restore" gives event 4, which acts
   * only in phase 2. Other tags are ignored.
   */
  @Override
  public final void onAccept(String tag)
  {
    if (TextUtils.equals(tag, "regist")) {
      Log.d("III_ReceiptF", "onAccept");
      runState(2);
    } else if (TextUtils.equals(tag, "restore")) {
      runState(4);
    }
  }

  /**
   * A cancel of the progress dialog sends event 6, whose task differs by phase; phases 0 and 6
   * ignore it.
   */
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    runState(6);
  }

  /**
   * Closing a dialog sends no event.
   */
  @Override
  public final void onClose(String tag)
  {
  }

  /**
   * Rejections map to event 3 for "regist" and event 5 for "restore". Event 3 acts only in phase
   * 7, and event 5 only in phase 2.
   */
  @Override
  public final void onReject(String tag)
  {
    Log.d("III_ReceiptF", "onReject");

    if (TextUtils.equals(tag, "regist")) {
      runState(3);
    } else if (TextUtils.equals(tag, "restore"))
      runState(5);
  }
}
