/*
 * Runs the chat screen of a support session in which this device is remote-controlled, and steers
 * the session with a small state machine. An integer state from 0 to 8 picks a column and an event
 * number picks a row of transitionTable, and dispatchEvent runs the action found there. Events
 * come from the back key, from onResume, and from dialog answers, which onAccept and onReject map
 * from dialog tags to event numbers. Chat lines from both sides are stored in the chat log content
 * table and shown through a cursor loader. Outgoing lines are also sent through the application's
 * text chat. Static helpers called by receivers and actions set the pending flags and fields that
 * onResume later reads.
 */
package com.android.remotecare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.remotecare.OreApplication;
import com.android.remotecare.OreHostService;
import com.android.remotecare.chatlog.ChatLogAdapter;
import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.fragment.ChatInputFragment;
import com.android.remotecare.fragment.ConfirmDialogFragment;
import com.android.remotecare.fragment.AlertDialogFragment;
import com.android.remotecare.fragment.DialogListener;
import com.android.remotecare.fragment.ProgressDialogFragment;
import com.android.remotecare.fragment.ChatMessageListener;
import com.android.remotecare.qiku.R;
import com.android.remotecare.receiver.ControlRequestReceiver;
import com.android.remotecare.g.NetworkTrafficMonitor;
import com.analytics.report.LifecycleReporter;
import com.analytics.report.PageReporter;

import java.util.regex.Pattern;

import jp.co.telvezo.base.X509Cert;
import jp.co.telvezo.optialib.SupportRequestCancel;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.DeviceInfo;
import jp.co.telvezo.optialib.model.LogType;
import jp.co.telvezo.optialib.model.SupportSession;
import jp.co.telvezo.ore1.host.service.IHostInput;
import jp.co.telvezo.ore1.host.service.IHostSession;
import jp.co.telvezo.orsip1.SessionDesc;
import jp.co.telvezo.utils.SessionTimer;

/**
 * The Activity is also the listener for its own dialogs, chat input and chat log loader, so every
 * user answer returns here and becomes either a chat entry or a dispatched event.
 */
public class RemoteControlledActivity extends Activity implements DialogInterface.OnCancelListener, DialogListener, ChatMessageListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Matches the question marker "[?]" and the reply marker "[?r]" anywhere in a line. The
     * outgoing methods strip every match, so a sent line ends with at most the one marker those
     * methods add.
     */
    private static final Pattern tagPattern = Pattern.compile("(\\[\\?\\]|\\[\\?r\\])");
    ChatInputFragment chatInputFragment;
    private ChatLogAdapter chatAdapter;
    ConfirmDialogFragment reconnectDialog;
    AlertDialogFragment lowSpeedDialog;
    ConfirmDialogFragment surveyDialog;
    ConfirmDialogFragment disconnectDialog;
    private ProgressDialogFragment progressDialog;
    private ConfirmDialogFragment interruptDialog;
    private ConfirmDialogFragment questionDialog;
    /**
     * True from onResume until onStop. syncHostService reads it to tell whether the screen is
     * hidden.
     */
    private boolean started = false;
    RemoteLoaderCallbacks serviceLoaderCallbacks;
    boolean initial;
    /**
     * Selects both the request text in showConnectRequest and the ConnectActivity mode in
     * answerRequest.
     */
    boolean controlled;
    private OreApplication app;
    AppPreferences userSettings;
    NetworkTrafficMonitor trafficMonitor;
    String deviceId;
    String opponentName;
    String sessionId;
    /**
     * Column index into transitionTable. Each row has nine cells, so the state must stay between 0
     * and 8 or dispatchEvent fails.
     */
    private int state;
    /**
     * Set by setState to the state being left, including when the state does not change.
     */
    private int previousState;
    /**
     * The row last looked up by dispatchEvent.
     */
    private int eventIndex;
    /**
     * Rows are events 0 to 26 and columns are states 0 to 8. A null cell means the event is
     * ignored in that state.
     */
    private final ControlAction[][] transitionTable;
    Handler handler;

    /**
     * Each tag must equal the literal passed to show() for its dialog, because onAccept, onReject
     * and onClose compare against these fields. For example, both interruptTag and the tag in
     * showConnectRequest are "interupt".
     */
    private final String questionTag;
    private final String disconnectTag;
    private final String interruptTag;
    private final String progressTag;
    private final String lowSpeedTag;
    private final String surveyTag;
    private final String reconnectTag;

    private final RemoteAction finishAction;
    private final RemoteAction resetAction;
    private final RemoteAction remoteRestoreFinishAction;
    private final RemoteAction remoteExitCheckAction;
    private final RemoteAction remoteExitCheckAltAction;
    private final RemoteAction remoteStopAction;
    private final RemoteAction disableOverlayAction;
    private final RemoteAction finishSessionAction;
    private final RemoteAction exitAction;
    private final RemoteAction relayServiceStopAction;
    private final RemoteAction stateNotifyAction;
    private final RemoteAction minimizeAction;
    private final RemoteAction serviceStopAction;
    private final RemoteAction resetStateAction;
    private final RemoteAction restartBeaconAction;
    private final RemoteAction relayFailureAction;
    private final RemoteAction showStateAction;
    private final RemoteAction hostUnavailableAction;
    private final RemoteAction sessionTeardownAction;
    private final RemoteAction hostBeaconRestartAction;
    private final RemoteAction relayCleanupAction;
    private final RemoteAction hostBeaconStopAction;
    private final RemoteAction hostBeaconDestroyAction;
    private final RemoteAction relayCheckAction;
    private final RemoteAction relayCheckRetryAction;
    private final RemoteAction hostBeaconCloseAction;
    private final RemoteAction teardownAction;
    private final RemoteAction serviceRestartAction;
    private final RemoteAction networkCheckAction;
    private final RemoteAction relayFailureToastAction;
    private final RemoteAction serviceResumeAction;
    private final RemoteAction relayFailureRestartAction;
    private final RemoteAction keepAliveEnableAction;
    private final RemoteAction keepAliveDisableAction;
    private final RemoteAction sessionDoneAction;
    private final RemoteAction foregroundToggleAction;
    private final RemoteAction foregroundCheckAction;
    private final RemoteAction stateUpdateAction;
    private final RemoteAction appRestartAction;

    SupportSession supportSession;
    private ControlRequestReceiver controlRequestReceiver;
    private RemoteServiceCallbackReceiver hostCallbackReceiver;
    /**
     * Passed to SupportRequestCancel when a connect request arrives while the interrupt dialog is
     * already open.
     */
    String supportSessionId;
    /**
     * When true, leaveSession moves to state 2 and shows the survey dialog instead of finishing.
     */
    boolean surveyAfterEnd;
    /**
     * False between onPause and onResume. While it is false, chat questions are deferred and the
     * progress dialog is left alone.
     */
    boolean resumed = false;
    /**
     * Set by answerRequest before ConnectActivity opens. The next onResume dispatches event 12 and
     * then clears it.
     */
    boolean connectPending = false;
    /**
     * Set while the activity is in the background. The next onResume shows the connect request and
     * clears it.
     */
    boolean showRequestPending = false;
    /**
     * Together with pendingMessage, holds one chat question received while paused until the next
     * onResume.
     */
    boolean chatPending = false;
    String pendingMessage;
    boolean pendingFlag = false;
    /**
     * The content table that holds both sides' chat lines. It is emptied in onCreate and watched
     * by loader 0.
     */
    static final LogType chatLogTable = LogType.CHAT_LOG;
    /**
     * Matches "[?]" only at the end of a line, the suffix that onRemoteMessage appends.
     */
    static final Pattern plainTagEndPattern = Pattern.compile("\\[\\?\\]$");
    /**
     * Matches "[?r]" only at the end of a line, the suffix that onAccept and onReject add to
     * answers.
     */
    static final Pattern replyTagEndPattern = Pattern.compile("\\[\\?r\\]$");

    /**
     * Every action is bound to this activity and stored in a final field, and then the fields are
     * arranged into transitionTable.
     */
    public RemoteControlledActivity() {
        questionTag = "question";
        disconnectTag = "discon";
        interruptTag = "interupt";
        progressTag = "progress";
        lowSpeedTag = "alert_low_speed";
        surveyTag = "survey";
        reconnectTag = "reconnect";
        hostCallbackReceiver = null;
        controlRequestReceiver = null;
        serviceLoaderCallbacks = null;
        initial = true;
        supportSession = null;
        surveyAfterEnd = false;
        handler = new RemoteControlMessageHandler(this);
        previousState = 0;
        state = 0;
        stateNotifyAction = new StateNotifyAction(this);
        finishAction = new FinishAction(this);
        resetAction = new ResetAction(this);
        remoteRestoreFinishAction = new RemoteRestoreFinishAction(this);
        remoteExitCheckAction = new RemoteExitCheckAction(this);
        remoteExitCheckAltAction = new RemoteExitCheckAltAction(this);
        remoteStopAction = new RemoteStopAction(this);
        disableOverlayAction = new DisableOverlayAction(this);
        finishSessionAction = new FinishSessionAction(this);
        exitAction = new ExitAction(this);
        relayServiceStopAction = new RelayServiceStopAction(this);
        minimizeAction = new MinimizeAction(this);
        serviceStopAction = new ServiceStopAction(this);
        resetStateAction = new ResetStateAction(this);
        restartBeaconAction = new RestartBeaconAction(this);
        relayFailureAction = new RelayFailureAction(this);
        showStateAction = new ShowStateAction(this);
        hostUnavailableAction = new HostUnavailableAction(this);
        sessionTeardownAction = new SessionTeardownAction(this);
        hostBeaconRestartAction = new HostBeaconRestartAction(this);
        relayCleanupAction = new RelayCleanupAction(this);
        hostBeaconStopAction = new HostBeaconStopAction(this);
        hostBeaconDestroyAction = new HostBeaconDestroyAction(this);
        relayCheckAction = new RelayCheckAction(this);
        relayCheckRetryAction = new RelayCheckRetryAction(this);
        hostBeaconCloseAction = new HostBeaconCloseAction(this);
        teardownAction = new TeardownAction(this);
        serviceRestartAction = new ServiceRestartAction(this);
        networkCheckAction = new NetworkCheckAction(this);
        relayFailureToastAction = new RelayFailureToastAction(this);
        serviceResumeAction = new ServiceResumeAction(this);
        relayFailureRestartAction = new RelayFailureRestartAction(this);
        keepAliveEnableAction = new KeepAliveEnableAction(this);
        keepAliveDisableAction = new KeepAliveDisableAction(this);
        sessionDoneAction = new SessionDoneAction(this);
        foregroundToggleAction = new ForegroundToggleAction(this);
        foregroundCheckAction = new ForegroundCheckAction(this);
        stateUpdateAction = new StateUpdateAction(this);
        // All action fields must be assigned above this point. The table literal copies their
        // current values, so a field assigned later would leave a null cell and its event would be
        // ignored without notice.
        appRestartAction = new AppRestartAction(this);

        // Rows: event passed to dispatchEvent; columns: current state.
        transitionTable = new ControlAction[][] {
            {   stateNotifyAction, null, null, null, null, null, null, null, null, },
            {   null, resetAction, remoteStopAction, relayServiceStopAction, sessionTeardownAction, hostBeaconStopAction, teardownAction, teardownAction, teardownAction, },
            {   null, remoteRestoreFinishAction, disableOverlayAction, disableOverlayAction, disableOverlayAction, disableOverlayAction, disableOverlayAction, disableOverlayAction, disableOverlayAction, },
            {   null, null, null, minimizeAction, null, minimizeAction, minimizeAction, minimizeAction, minimizeAction},
            {   null, null, null, serviceStopAction, null, hostBeaconDestroyAction, serviceRestartAction, serviceRestartAction, serviceRestartAction, },
            {   null, null, null, resetStateAction, null, resetStateAction, resetStateAction, resetStateAction, resetStateAction, },
            {   null, null, finishSessionAction, null, null, null, null, null, null, },
            {   null, null, exitAction, null, null, null, null, null, null, },
            {   null, null, null, null, hostBeaconRestartAction, null, null, null, null, },
            {   null, null, null, null, relayCleanupAction, null, null, null, null, },
            {   null, remoteExitCheckAction, remoteExitCheckAction, remoteExitCheckAction, remoteExitCheckAction, remoteExitCheckAction, remoteExitCheckAction, remoteExitCheckAction, foregroundToggleAction, },
            {   null, remoteExitCheckAltAction, remoteExitCheckAltAction, remoteExitCheckAltAction, remoteExitCheckAltAction, remoteExitCheckAltAction, remoteExitCheckAltAction, remoteExitCheckAltAction, foregroundCheckAction, },
            {   finishAction, null, null, null, null, null, null, null, null, },
            {   null, null, null, restartBeaconAction, null, null, null, null, null, },
            {   null, null, null, relayFailureAction, null, null, null, null, null, },
            {   null, null, null, null, null, relayCheckAction, null, null, null, },
            {   null, null, null, null, null, relayCheckRetryAction, null, null, null, },
            {   null, null, null, showStateAction, showStateAction, hostBeaconCloseAction, showStateAction, showStateAction, showStateAction, },
            {   null, null, null, hostUnavailableAction, null, null, null, null, null, },
            {   null, null, null, null, null, null, networkCheckAction, null, null, },
            {   null, null, null, null, null, null, null, serviceResumeAction, serviceResumeAction, },
            {   null, null, null, null, null, null, relayFailureToastAction, relayFailureRestartAction, relayFailureRestartAction, },
            {   null, null, null, null, null, null, null, keepAliveEnableAction, keepAliveEnableAction },
            {   null, null, null, null, null, null, null, keepAliveDisableAction, keepAliveDisableAction },
            {   null, null, null, null, null, null, null, sessionDoneAction, null, },
            {   null, null, null, null, null, null, null, null, stateUpdateAction, },
            {   null, null, null, null, null, null, null, null, appRestartAction, }
        };
    }

    /**
     * Records the old state and applies the new one. Side effects run only when the value changes,
     * so repeating the same state only overwrites previousState.
     */
    void setState(int newState) {
        int previous = state;
        this.previousState = previous;
        this.state = newState;
        if (newState != previous) {
            // Both calls below read the new state. updateProgressDialog shows or hides the
            // "starting" dialog, and syncHostService starts or refreshes the host service.
            updateProgressDialog();
            syncHostService();
            // Leaving state 8 for any of states 1 to 7 brings the activity back to the front.
            // Going from 8 to 0 does not.
            if (previousState == 8 && state != 0) {
                OreApplication.bringToFront(this);
            }
            // The disconnect dialog is dismissed only when moving from a state of 3 or more to one
            // of 2 or less. For example, 5 to 1 dismisses it, while 1 to 5 and 4 to 6 return here.
            if (previousState < 3 || state > 2) {
                return;
            }
            dismissDialog(disconnectDialog);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Cancelling a dialog that reports to this listener opens the disconnect question rather than
     * simply closing it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        showDisconnectDialog();
    }

    /**
     * The order matters: the preferences are filled from the intent before SupportSession and the
     * peer log read them, and the chat table is emptied before the loader starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (OreApplication) getApplication();
        userSettings = AppPreferences.getInstance(getApplicationContext());
        trafficMonitor = new NetworkTrafficMonitor(this);
        // endSupport later reports the bytes counted since this baseline, so the count covers only
        // this screen's session.
        trafficMonitor.resetBaseline();
        Intent intent = getIntent();
        // insertPeerLog later reads this target id and nickname for every line received from the
        // peer.
        userSettings.setRelayTargetId(intent.getStringExtra("target_id"));
        userSettings.setRelayTargetNickname(intent.getStringExtra("target_nickname"));
        // The session uses the stored session id. A missing "is_requester" extra counts as false.
        supportSession = new SupportSession(
                getApplicationContext(),
                userSettings.getSessionId(),
                true,
                intent.getBooleanExtra("is_requester", false));
        userSettings.setVoipCallStatus(Boolean.toString(false));
        setContentView(R.layout.activity_remote_controlled);
        // The layout shrinks above the keyboard instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Deleting all rows first means the loader never shows lines from an earlier session.
        getContentResolver().delete(chatLogTable.uri, null, null);
        chatInputFragment = (ChatInputFragment)getFragmentManager().findFragmentById(
                R.id.fragment_chat_input);
        chatInputFragment.init();
        chatAdapter = new ChatLogAdapter(this);
        ((ListView) findViewById(android.R.id.list)).setAdapter(chatAdapter);
        // Loader 0 follows the chat log table, so both sides' lines appear as they are stored.
        getLoaderManager().initLoader(0, null, this);

        ImageButton imageButton = (ImageButton) findViewById(R.id.actionbar_btn_back);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new RemoteControlClickListener(this));
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.chat_log_dlg_title);
        // The dialog fragments are created once and reused. Each show method checks whether its
        // dialog is already up before showing it again.
        questionDialog = new ConfirmDialogFragment();
        questionDialog.setCancelable(true);
        disconnectDialog = new ConfirmDialogFragment();
        disconnectDialog.setCancelable(true);
        interruptDialog = new ConfirmDialogFragment();
        interruptDialog.setCancelable(true);
        progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(true);
        lowSpeedDialog = new AlertDialogFragment();
        lowSpeedDialog.setCancelable(true);
        surveyDialog = new ConfirmDialogFragment();
        surveyDialog.setCancelable(true);
        reconnectDialog = new ConfirmDialogFragment();
        reconnectDialog.setCancelable(true);
        // Host service callbacks arrive as broadcasts with this action. onDestroy unregisters the
        // receiver.
        hostCallbackReceiver = new RemoteServiceCallbackReceiver(this);
        registerReceiver(
                hostCallbackReceiver,
                new IntentFilter(getString(R.string.intent_action_host_callback)));
        // The returned receiver is kept, and onDestroy uses a non-null value to know that both
        // receivers need unregistering.
        controlRequestReceiver =
                ControlRequestReceiver.register(this, new RemoteConnectionListener(this));
        // Used by checkHostService to restart the service status loader.
        serviceLoaderCallbacks = new RemoteLoaderCallbacks(this);
    }

    /**
     * The id and args are ignored. The loader queries the whole chat log at contentUri with no
     * selection or sort order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, chatLogTable.contentUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter takes the new cursor, and the list redraws with the current log.
        chatAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the old cursor so the adapter no longer reads from a closed result.
        chatAdapter.swapCursor(null);
    }

    /**
     * The session is shut down before the receivers are removed. The field is then set to null, so
     * unregistering cannot run twice.
     */
    @Override
    protected void onDestroy() {
        shutdownSession();
        if (controlRequestReceiver != null) {
            unregisterReceiver(hostCallbackReceiver);
            ControlRequestReceiver.unregister(getApplicationContext(), controlRequestReceiver);
            controlRequestReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Back is consumed and becomes event 3, so the activity does not finish. minimizeAction runs
     * in states 3 and 5 to 8, and in states 0, 1, 2 and 4 the key does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dispatchEvent(3);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing resumed first means that chat questions arriving from now on are deferred.
     */
    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        LifecycleReporter.onPause(this);
        PageReporter.onExit("RemoteControlledActivity");
    }

    /**
     * started and resumed are set before updateProgressDialog, which returns early unless resumed
     * is true.
     */
    @Override
    protected void onResume() {
        started = true;
        resumed = true;
        updateProgressDialog();
        syncHostService();
        super.onResume();
        LifecycleReporter.onResume(this);
        PageReporter.onEntry("RemoteControlledActivity");
        // Only one deferred item is handled per resume, in the order connect, request, chat. Event
        // 0 is dispatched only when none is pending, and it has an action only in state 0.
        if (connectPending) {
            // connectPending was set by answerRequest before it opened ConnectActivity. Event 12 has
            // an action only in state 0. The flag is cleared after the action runs, so the action
            // still sees it as true.
            dispatchEvent(12);
            connectPending = false;
            return;
        }
        if (showRequestPending) {
            showRequestPending = false;
            showConnectRequest();
            return;
        }
        if (chatPending) {
            // Only the most recent deferred question is kept, because onChatReceived overwrites
            // pendingMessage.
            chatPending = false;
            showChatQuestion(pendingMessage);
            pendingMessage = "";
            return;
        }

        dispatchEvent(0);
    }

    /**
     * Clearing started first lets syncHostService start the host service with its floating icon
     * when the state is 8.
     */
    @Override
    protected void onStop() {
        started = false;
        syncHostService();
        super.onStop();
    }

    /**
     * Its tag equals disconnectTag, so accepting dispatches event 4 and rejecting dispatches event
     * 5.
     */
    final void showDisconnectDialog() {
        Dialog dialog = disconnectDialog.getCustomDialog();
        if ((dialog == null || !dialog.isShowing())) {
            Bundle bundle = new Bundle();
            bundle.putString(
                    "title",
                    getString(R.string.inquire_disconnect));
            bundle.putString(
                    "message",
                    getString(R.string.inquire_discon_support));
            disconnectDialog.show(getFragmentManager(), "discon", bundle);
        }
    }

    /**
     * Either shows a new interrupt question or, if one is already open, cancels through
     * SupportRequestCancel and replaces the open dialog's text with the new request.
     */
    final void showConnectRequest() {
        Log.d("#5570", "Show Dialog@controlled");
        String format = getString(!controlled ?
                R.string.msg_rcv_control_request :
                    R.string.msg_rcv_controlled_request,
                    opponentName);
        CustomDialog customDialog = interruptDialog.getCustomDialog();
        if ((customDialog == null || !customDialog.isShowing())) {
            Bundle bundle = new Bundle();
            bundle.putString(
                    "title",
                    getString(R.string.inquire_connect));
            bundle.putString("message", format);
            interruptDialog.show(getFragmentManager(), "interupt", bundle);
            return;
        }
        Intent intent = new Intent(getApplicationContext(), SupportRequestCancel.class);
        intent.putExtra("session_id", supportSessionId);
        startService(intent);
        customDialog.setMessage(format);
    }

    /**
     * Returns true only if a fragment with this tag exists, is a DialogFragment with a Dialog, and
     * that Dialog is showing. A missing fragment or a fragment without a dialog gives false.
     */
    final boolean isDialogShowing(String tag) {
        boolean result = false;
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            Dialog dialog = ((DialogFragment)fragment).getDialog();
            if (dialog == null) {
                return result;
            }
            if (!dialog.isShowing()) {
                return result;
            }
            return true;
        }
        return result;
    }

    /**
     * Its tag equals surveyTag, so accepting dispatches event 6 and rejecting dispatches event 7.
     */
    final void showSurveyDialog() {
        Dialog dialog = surveyDialog.getCustomDialog();
        if ((dialog == null || !dialog.isShowing())) {
            Bundle bundle = new Bundle();
            bundle.putString(
                    "title",
                    getString(R.string.inquire_survey_title));
            bundle.putString(
                    "message",
                    getString(R.string.inquire_survey_msg));
            surveyDialog.show(getFragmentManager(), "survey", bundle);
        }
    }

    /**
     * If no question is open, pending fragment transactions are run first so that an earlier show
     * or dismiss has taken effect. If a question is already open, it is answered "no" and its text
     * is replaced.
     */
    final void showChatQuestion(String msg) {
        CustomDialog customDialog = questionDialog.getCustomDialog();
        if ((customDialog == null || !customDialog.isShowing())) {
            getFragmentManager().executePendingTransactions();
            Bundle bundle = new Bundle();
            bundle.putString(
                    "title",
                    getString(R.string.inquire_chat_message));
            bundle.putString("message", msg);
            bundle.putString("yes_title", getString(R.string.yes));
            bundle.putString("no_title", getString(R.string.no));
            questionDialog.show(getFragmentManager(), "question", bundle);
            return;
        }
        onReject("question");
        customDialog.setMessage(msg);
    }

    /**
     * Does nothing while paused. States 0, 1, 2 and 8 hide the dialog, and states 3, 5, 6 and 7
     * show the "starting" message unless it is already up. State 4 leaves the dialog as it is.
     */
    final void updateProgressDialog() {
        if (!resumed) {
            return;
        }
        switch (state) {
            case 8:
            case 1:
            case 2:
            case 0:
                dismissDialog(progressDialog);
                return;
            case 3:
            case 5:
            case 6:
            case 7:
                String progressMsg =
                        getString(R.string.progress_support_starting);
                Dialog dialog = progressDialog.getDialog();
                if (dialog == null || !dialog.isShowing()) {
                    progressDialog.show(getFragmentManager(), "progress", progressMsg);
                    return;
                }
                return;
        }
    }

    /**
     * Holds the application lock while shutting down, so it does not overlap other calls on the
     * app's host objects. A RemoteException from shutdown is logged, and the session timer is
     * still stopped.
     */
    final void shutdownSession() {
        synchronized (this.app) {
            app.refreshHostState();
            try {
                IHostSession iHostSession = app.getHostSession();
                if (iHostSession != null) {
                    iHostSession.shutdown();
                }
            } catch (RemoteException e) {
                Log.d("RemoteControlledActivity", e.getMessage());
            }
            SessionTimer sessionTimerStarter = app.getSessionTimer();
            if (sessionTimerStarter != null) {
                sessionTimerStarter.stop();
            }
        }
    }

    /**
     * Builds the session description from the stored relay URL and session id, attaches one relay
     * and one direct certificate, applies the SIP and retry timings from resources, and starts the
     * engine.
     */
    final boolean startEngine() {
        boolean success = true;
        boolean result = false;
        Resources resources = getResources();
        SessionDesc sessionDesc = null;
        try {
            sessionDesc = new SessionDesc(userSettings.getRelayUrl(), userSettings.getRelaySessionId());
        } catch (RuntimeException e) {
            Log.e("RemoteControlledActivity", e.getMessage());
            return result;
        }
        // Each certificate is stored as Base64 text and decoded into a one-element array. Errors
        // from decoding are not caught here.
        X509Cert[] relayCerts = new X509Cert[]{new X509Cert(new String(Base64.decode(userSettings.getRelayCert(), Base64.DEFAULT)))};
        X509Cert[] directCerts = new X509Cert[]{new X509Cert(new String(Base64.decode(userSettings.getDirectCert(), Base64.DEFAULT)))};
        sessionDesc.setTlsParam(0, false, relayCerts, directCerts);
        sessionDesc.setSipParam(resources.getInteger(R.integer.orsip1_sessiondesc_sip_msec));
        sessionDesc.setRetryParam(resources.getInteger(R.integer.orsip1_sessiondesc_retry_msec), resources.getInteger(R.integer.orsip1_sessiondesc_retry_cnt));
        synchronized (app) {
            try {
                // A null return from start means failure. The result is true only when start
                // returns an object and no RemoteException is thrown.
                if (app.getEngine().start(0, sessionDesc) == null) {
                    success = false;
                }
                result = success;
            } catch (RemoteException exc1) {
                Log.e("RemoteControlledActivity", "engineStart() failed.", exc1);
            }
        }
        return result;
    }

    /**
     * If an interrupt question is open, the state becomes 1 so the question can still be answered.
     * If a survey is wanted, the state becomes 2 and the survey is shown. Otherwise the state
     * becomes 0 and the activity finishes.
     */
    final void leaveSession() {
        if (isDialogShowing("interupt")) {
            setState(1);
        } else if (surveyAfterEnd) {
            setState(2);
            showSurveyDialog();
        } else {
            setState(0);
            finish();
        }
    }

    /**
     * Passes the negation of auto to enableAcceptAutomatically and then calls accept. For example,
     * auto=true sends false. The result is false only if either call throws a RemoteException.
     */
    boolean acceptHostInput(boolean auto) {
        boolean succeeded = true;
        synchronized (app) {
            try {
                IHostInput hostInput = app.getHostInput();
                hostInput.enableAcceptAutomatically(!auto);
                hostInput.accept();
            } catch (RemoteException e) {
                Log.e("RemoteControlledActivity", "IHostInput#enableAcceptAutomatically()/accept() failed.", e);
                succeeded = false;
            }
            return succeeded;
        }
    }

    /**
     * Looks up the cell at the event's row and the current state's column, and does nothing if it
     * is null. For example, in state 5 event 4 runs hostBeaconDestroyAction, and in state 3 it
     * runs serviceStopAction.
     */
    void dispatchEvent(int event) {
        eventIndex = event;
        ControlAction action = transitionTable[eventIndex][state];
        if (action != null) {
            action.execute();
        }
    }

    /**
     * Acts only when the fragment has a Dialog. Allowing state loss lets the dismissal go through
     * even after the activity's state has been saved.
     */
    static void dismissDialog(DialogFragment dialog) {
        if (dialog.getDialog() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * When the screen is stopped in state 8, the host service is started with its floating icon
     * shown. In every other case the application's host state is only refreshed.
     */
    private void syncHostService() {
        if (!started && state == 8) {
            OreApplication app = this.app;
            Intent intent = new Intent(app, OreHostService.class);
            intent.putExtra("floating_icon_visibility", true);
            app.startService(intent);
            return;
        }
        this.app.refreshHostState();
    }

    /**
     * Stores a line written on this device, with is_own 1 and this device's id. Callers use log
     * type 0 for local chat, 1 for remote chat and 2 for answers.
     */
    private void insertOwnLog(int logType, String log) {
        ContentValues values = new ContentValues();
        values.put("datetime", DeviceInfo.formatCurrentTime());
        values.put("device_id", userSettings.getDeviceId());
        values.put("is_own", 1);
        values.put("nickname", AppPreferences.getNicknameTrimmed());
        values.put("log_type", logType);
        values.put("log", log);
        getContentResolver().insert(chatLogTable.uri, values);
    }

    /**
     * Runs under the application lock. A failure is only logged, and the line already written to
     * the log stays there.
     */
    private void sendChat(String chat) {
        synchronized (app) {
            try {
                app.getTextchat().sendMessageUTF8(chat);
            } catch (RemoteException exc) {
                Log.e("RemoteControlledActivity", "ITextchat#sendMessageUTF8() failed.", exc);
            }
        }
    }

    // Stores a chat log entry received from the opponent.
    static void insertPeerLog(RemoteControlledActivity activity, int logType, String log) {
        // Uses the target id and nickname saved in onCreate, with is_own 0, so the adapter can
        // tell the two sides apart.
        ContentValues values = new ContentValues();
        values.put("datetime", DeviceInfo.formatCurrentTime());
        values.put("device_id", activity.userSettings.getRelayTargetId());
        values.put("is_own", 0);
        values.put("nickname", activity.userSettings.getRelayTargetNickname());
        values.put("log_type", logType);
        values.put("log", log);
        activity.getContentResolver().insert(chatLogTable.uri, values);
    }

    /**
     * Type 2 is a question, shown now or deferred until resume; a later deferred question replaces
     * an earlier one. Type 3 resets the chat input, and other types change nothing here.
     */
    static void onChatReceived(RemoteControlledActivity activity, int type, String message) {
        switch (type) {
            case 2:
                if (!activity.resumed) {
                    activity.chatPending = true;
                    activity.pendingMessage = message;
                    break;
                }
                activity.showChatQuestion(message);
                break;
            case 3:
                activity.chatInputFragment.reset();
                break;
            default:
                break;
        }
        // For any type, a paused activity is brought to the front so the deferred question gets
        // shown.
        if (!activity.resumed) {
            OreApplication.bringToFront(activity);
        }
    }

    /**
     * connectPending is set before ConnectActivity starts, so returning to this screen dispatches
     * event 12. The mode is 65793 when controlled is true and 65794 otherwise.
     */
    static void answerRequest(RemoteControlledActivity activity, boolean accepted) {
        activity.connectPending = true;
        Intent intent = new Intent(activity.getApplicationContext(), ConnectActivity.class);
        intent.putExtra("mode", activity.controlled ? 65793 : 65794);
        intent.putExtra("session_id", activity.sessionId);
        intent.putExtra("device_id", activity.deviceId);
        intent.putExtra("opponent", activity.opponentName);
        intent.putExtra("accepted", accepted);
        activity.startActivity(intent);
    }

    /**
     * The session is shut down first. leaveSession runs last because it may finish the activity.
     * byOwn picks the ended-by-self or ended-by-target text.
     */
    static void endSupport(RemoteControlledActivity activity, boolean byOwn) {
        activity.shutdownSession();
        // Formats the bytes counted since onCreate reset the baseline, and puts them into the end
        // message.
        String traffic = NetworkTrafficMonitor.formatBytes(activity.trafficMonitor.getBytesSinceBaseline());
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(byOwn ? R.string.msg_end_support
                : R.string.msg_end_support_by_target, traffic), Toast.LENGTH_LONG).show();
        // The same flag that chose the toast text is recorded as the session's end reason.
        activity.supportSession.setEndReason(byOwn, 0);
        activity.leaveSession();
    }

    static boolean isSurveyEnabled() {
        return false;
    }

    /**
     * restartLoader replaces any earlier loader with this id, so each call runs a new query.
     * serviceLoaderCallbacks is set in onCreate, so this must not be called before then.
     */
    final void checkHostService() {
        getLoaderManager().restartLoader(R.id.loader_service, null, serviceLoaderCallbacks);
    }

    /**
     * Only marks the request for the next onResume, and always returns true.
     */
    static boolean deferConnectRequest(RemoteControlledActivity activity) {
        activity.showRequestPending = true;
        return true;
    }

    /**
     * Like deferConnectRequest, and the activity is also brought to the front, so that onResume shows the
     * request while the session runs in the background.
     */
    final void deferConnectRequestToFront() {
        showRequestPending = true;
        OreApplication.bringToFront(this);
    }

    /**
     * A null or empty URL does nothing. The stored URL is cleared before launching, so it is
     * opened at most once. When no browser can handle the URL, a toast is shown instead.
     */
    static void openSurveyUrl(RemoteControlledActivity activity) {
        String url = activity.userSettings.getSurveyUrl();
        if (!TextUtils.isEmpty(url)) {
            activity.userSettings.clearSurveyUrl();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.err_sys_browser_not_installed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shown only if not already showing. The tag matches lowSpeedTag, so its dismissal reaches
     * onClose.
     */
    static void showLowSpeedAlert(RemoteControlledActivity activity) {
        Dialog dialog = activity.lowSpeedDialog.getAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            Bundle bundle = new Bundle();
            bundle.putString("title",
                    activity.getString(R.string.alert_low_speed_connection_title));
            bundle.putString("message",
                    activity.getString(R.string.alert_low_speed_connection_msg));
            activity.lowSpeedDialog.show(activity.getFragmentManager(), "alert_low_speed", bundle);
        }
    }

    /**
     * The tag matches reconnectTag: reject dispatches event 9, accept dispatches event 8.
     */
    static void showReconnectDialog(RemoteControlledActivity activity) {
        Dialog dialog = activity.reconnectDialog.getCustomDialog();
        if (dialog == null || !dialog.isShowing()) {
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.inquire_reconnect_title));
            bundle.putString("message", activity.getString(R.string.inquire_reconnect_msg));
            activity.reconnectDialog.show(activity.getFragmentManager(), "reconnect", bundle);
        }
    }

    // DialogListener
    @Override
    public final void onReject(String tag) {
        if (TextUtils.equals(tag, questionTag)) {
            String str = getString(R.string.no);
            insertOwnLog(2, str);
            sendChat(String.format("%s[?r]", str));
        } else if (TextUtils.equals(tag, interruptTag)) {
            dispatchEvent(2);
        } else if (TextUtils.equals(tag, disconnectTag)) {
            dispatchEvent(5);
        } else if (TextUtils.equals(tag, surveyTag)) {
            dispatchEvent(7);
        } else if (TextUtils.equals(tag, reconnectTag)) {
            dispatchEvent(9);
        }
    }

    /**
     * Only the low-speed alert reacts to being closed, and only in state 8, where it sends the
     * task to the background.
     */
    @Override
    public final void onClose(String tag) {
        if (TextUtils.equals(tag, lowSpeedTag)) {
            if (state == 8) {
                moveTaskToBack(true);
            }
        }
    }

    /**
     * Mirrors onReject with "yes" and the accept events: interrupt 1, disconnect 4, survey 6,
     * reconnect 8.
     */
    @Override
    public final void onAccept(String tag) {
        if (TextUtils.equals(tag, questionTag)) {
            String str = getString(R.string.yes);
            insertOwnLog(2, str);
            sendChat(String.format("%s[?r]", str));
        } else if (TextUtils.equals(tag, interruptTag)) {
            dispatchEvent(1);
        } else if (TextUtils.equals(tag, disconnectTag)) {
            dispatchEvent(4);
        } else if (TextUtils.equals(tag, surveyTag)) {
            dispatchEvent(6);
        } else if (TextUtils.equals(tag, reconnectTag)) {
            dispatchEvent(8);
        }
    }
    
    /**
     * Markers are removed, and the line is stored as type 0 and sent with no marker. For example,
     * "ok[?]" is stored and sent as "ok".
     */
    @Override
    public final void onLocalMessage(String msg) {
        String str = tagPattern.matcher(msg).replaceAll("");
        insertOwnLog(0, str);
        sendChat(str);
    }

    /**
     * Markers are removed, and the line is stored as type 1 and sent with "[?]" appended. For
     * example, "Reboot[?r]" is sent as "Reboot[?]", which plainTagEndPattern matches.
     */
    @Override
    public final void onRemoteMessage(String msg) {
        String str = tagPattern.matcher(msg).replaceAll("");
        insertOwnLog(1, str);
        sendChat(String.format("%s[?]", str));
    }
}
