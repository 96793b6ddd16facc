/*
 * Drives one connect request between two devices through a state table. Each event (resume, an
 * inquire dialog button, a dialog cancel, the Back key or a peer broadcast) picks a phase, and
 * setPhase runs the action stored at [phase][state]. Actions move the session state through
 * setSessionState, which shows or dismisses the progress dialog. They also start server loads
 * through sendConnectRequest or sendConnectResponse, whose results come back through
 * LoaderCallbacks. onCreate must run first, because it builds the request, both dialog fragments,
 * loaderCallbacks and the receiver that the other methods read.
 */
package com.android.remotecare.activity.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.analytics.event.EventReporter;
import com.analytics.report.LifecycleReporter;
import com.analytics.report.PageReporter;

import com.android.remotecare.OreApplication;
import com.android.remotecare.activity.ControlAction;
import com.android.remotecare.activity.RemoteControlActivity;
import com.android.remotecare.activity.RemoteControlledActivity;
import com.android.remotecare.fragment.ConfirmDialogFragment;
import com.android.remotecare.fragment.DialogListener;
import com.android.remotecare.fragment.TipDialogFragment;
import com.android.remotecare.qiku.R;
import com.android.remotecare.receiver.ControlRequestReceiver;

import jp.co.telvezo.optialib.SupportRequestCancel;
import jp.co.telvezo.optialib.config.ContactStore;
import jp.co.telvezo.optialib.config.AppPreferences;

public class ConnectActivity2 extends Activity implements DialogInterface.OnCancelListener, DialogListener {
    private final String inquireTag = "inquire";
    protected final String progressTag = "progress";
    /**
     * Created in onCreate. setSessionState and showProgressDialog both dereference it, so neither
     * may run before onCreate.
     */
    protected TipDialogFragment progressDialog;
    /**
     * The request the screen acts on. onCreate builds it from the launch intent, showRequestDialog
     * replaces it once its dialog shows, and LoaderCallbacks overwrites its sessionId with each
     * server result.
     */
    protected ConnectRequest request = null;
    /**
     * Latest request built by ReceiverCallback. onResume shows its dialog when pendingRetry is
     * set.
     */
    ConnectRequest receivedRequest = null;
    private final BaseAction retryShowTask;
    private final BaseAction showStatusTask;
    private final BaseAction connectShowTask;
    private final BaseAction resumeAction;
    private final BaseAction acceptAction;
    private final BaseAction denyAction;
    private final BaseAction cancelAction;
    private final BaseAction connectWaitAction;
    private final BaseAction supportAction;
    private final BaseAction reconnectTask;
    private final BaseAction connectRetryTask;
    private final BaseAction showRetryTask;
    private final BaseAction connectWaitTask;
    private final BaseAction finishAction;
    private final BaseAction cancelConnectTask;
    private final BaseAction exitTask;
    private final BaseAction errorToastTask;
    private final BaseAction errorToastExitTask;
    private final BaseAction connectDoneTask;
    private final BaseAction connectDoneAltTask;
    private final BaseAction enableSessionTask;
    private final BaseAction disableSessionTask;
    private final BaseAction responseTask;
    private final BaseAction responseAltTask;
    private final BaseAction enableSessionAltTask;
    private final BaseAction cancelResponseTask;
    private final BaseAction exitAltAction;
    private final BaseAction errorExitTask;
    private final BaseAction changeTask;
    // Actions indexed by [phase][state]
    private final ControlAction[][] stateTable;
    private LoaderCallbacks loaderCallbacks = null;
    private ConfirmDialogFragment inquireDialog;
    private ControlRequestReceiver receiver = null;
    /**
     * True when the activity was launched with is_interrupted_root, or set just before onCreate
     * finishes a task-root launch.
     */
    private boolean interrupted = false;
    /**
     * Set once startRemoteActivity has launched the session screen, so the next onResume sends
     * phase 16 instead of replaying the mode's phase.
     */
    private boolean finishing = false;
    /**
     * True between onResume and onPause.
     */
    boolean resumed = false;
    /**
     * Read once by onResume, which then shows receivedRequest's dialog in place of the mode's
     * phase.
     */
    boolean pendingRetry = false;
    Handler handler = new SupportHandler(this);
    /**
     * Text for the latest server result, written by LoaderCallbacks.onLoadFinished. On success it
     * is a status string, and on failure an error string followed by the low 16 bits of the
     * status.
     */
    String statusText;
    /**
     * Holds the state from before the latest setSessionState call, even when that call set the same
     * value.
     */
    int prevState = 0;
    /**
     * Current session state, 0 to 6. It picks the stateTable column, so a value outside that range
     * makes setPhase throw ArrayIndexOutOfBoundsException.
     */
    int state = 0;
    /**
     * Last phase given to setPhase, 0 to 16, which is the stateTable row.
     */
    private int phase;

    public ConnectActivity2() {
        this.retryShowTask = new RetryShowTask(this);
        this.showStatusTask = new ShowStatusTask(this);
        this.connectShowTask = new ConnectShowTask(this);
        this.resumeAction = new ResumeAction(this);
        this.acceptAction = new AcceptAction(this);
        this.denyAction = new DenyAction(this);
        this.cancelAction = new CancelAction(this);
        this.connectWaitAction = new ConnectWaitAction(this);
        this.supportAction = new SupportAction(this);
        this.reconnectTask = new ReconnectTask(this);
        this.connectRetryTask = new ConnectRetryTask(this);
        this.showRetryTask = new ShowRetryTask(this);
        this.connectWaitTask = new ConnectWaitTask(this);
        this.finishAction = new FinishTask(this);
        this.cancelConnectTask = new CancelConnectTask(this);
        this.exitTask = new ExitTask(this);
        this.errorToastTask = new ErrorToastTask(this);
        this.errorToastExitTask = new ErrorToastExitTask(this);
        this.connectDoneTask = new ConnectDoneTask(this);
        this.connectDoneAltTask = new ConnectDoneAltTask(this);
        this.enableSessionTask = new EnableSessionTask(this);
        this.disableSessionTask = new DisableSessionTask(this);
        this.responseTask = new ResponseTask(this);
        this.responseAltTask = new ResponseAltTask(this);
        this.enableSessionAltTask = new EnableSessionAltTask(this);
        this.cancelResponseTask = new CancelResponseTask(this);
        this.exitAltAction = new ExitAltTask(this);
        this.errorExitTask = new ErrorExitTask(this);
        this.changeTask = new ChangeTask(this);
        // The table has 17 rows for phases 0 to 16 and 7 columns for states 0 to 6, and a null
        // cell means the event is ignored in that state. For example, onCancel sends phase 9:
        // state 0 runs reconnectTask, states 1 and 2 run cancelConnectTask, states 3 and 4 run
        // disableSessionTask, and states 5 and 6 run cancelResponseTask.
        this.stateTable = new ControlAction[][]{
        {this.retryShowTask, null, null, null, null, null, null},
        {this.showStatusTask, null, null, null, null, null, null},
        {this.connectShowTask, null, null, null, null, null, null},
        {this.resumeAction, null, null, null, null, null, null},
        {this.acceptAction, null, null, null, null, null, null},
        {this.denyAction, null, null, null, null, null, null},
        {this.cancelAction, null, null, null, null, null, null},
        {this.connectWaitAction, null, null, this.enableSessionTask, this.enableSessionAltTask, null, null},
        {this.supportAction, null, null, this.disableSessionTask, this.disableSessionTask, null, null},
        {this.reconnectTask, this.cancelConnectTask, this.cancelConnectTask, this.disableSessionTask, this.disableSessionTask, this.cancelResponseTask, this.cancelResponseTask},
        {this.connectRetryTask, this.exitTask, this.exitTask, null, null, null, null},
        {this.showRetryTask, this.errorToastTask, this.errorToastTask, null, null, null, null},
        {this.connectWaitTask, null, null, null, null, this.exitAltAction, this.exitAltAction},
        {null, this.errorToastExitTask, this.errorToastExitTask, null, null, this.errorExitTask, this.errorExitTask},
        {null, this.connectDoneTask, this.connectDoneTask, this.responseTask, this.responseTask, this.changeTask, this.changeTask},
        {null, this.connectDoneAltTask, this.connectDoneAltTask, this.responseAltTask, this.responseAltTask, this.changeTask, this.changeTask},
        {this.finishAction, null, null, null, null, null, null}
        };
    }

    /**
     * Stores the phase and runs the cell for it and the current state. Actions usually call
     * setSessionState themselves, so the state read here is the one from before the action runs.
     */
    void setPhase(int phase) {
        this.phase = phase;
        ControlAction action = this.stateTable[this.phase][this.state];
        if(action != null) action.execute();
    }

    /**
     * States 1, 2, 5 and 6 show the progress dialog, and states 0, 3 and 4 dismiss it. prevState
     * is updated first, even when the value repeats, but a repeated value skips both branches. For
     * example, moving from 1 to 5 leaves one dialog up, because showProgressDialog does nothing
     * while a dialog is already showing.
     */
    void setSessionState(int state) {
        this.prevState = this.state;
        this.state = state;
        if(this.state == this.prevState){
        } else {
            switch (this.state) {
                // States 3, 4 and 0 share the same dismissal. It is skipped when the fragment
                // currently holds no dialog.
                case 3: {
                    Dialog dlg = this.progressDialog.getDialog();
                    if(dlg != null){
                        this.progressDialog.onDismiss(dlg);
                    }
                    return;
                }
                case 4: {
                    Dialog dlg = this.progressDialog.getDialog();
                    if(dlg != null){
                        this.progressDialog.onDismiss(dlg);
                    }
                    return;
                }
                case 0: {
                    Dialog dlg = this.progressDialog.getDialog();
                    if(dlg != null){
                        this.progressDialog.onDismiss(dlg);
                    }
                    return;
                }
                // States 1, 2, 5 and 6 all show the progress dialog for this.request.
                case 1: {
                    this.showProgressDialog();
                    return;
                }
                case 2: {
                    this.showProgressDialog();
                    return;
                }
                case 5: {
                    this.showProgressDialog();
                    return;
                }
                case 6: {
                    this.showProgressDialog();
                    return;
                }
            }
        }
    }

    /**
     * Shows the accept/deny dialog for a request. If that dialog is already up, it instead cancels
     * the new request's session, and the held request stays the one the dialog shows.
     */
    void showRequestDialog(ConnectRequest connectRequest) {
        Log.d("#5570", "Show Dialog@connect");
        int messageRes = 0;
        // Only the five listed modes pick a message resource. Modes 66561 and 67073 share the same
        // message.
        switch (connectRequest.mode) {
            default: {
                break;
            }
            case 66561:
            case 67073: {
                messageRes = R.string.msg_rcv_viewed_request;
                break;
            }
            case 66562: {
                messageRes = R.string.msg_rcv_view_request;
                break;
            }
            case 66049: {
                messageRes = R.string.msg_rcv_controlled_request;
                break;
            }
            case 66050: {
                messageRes = R.string.msg_rcv_control_request;
                break;
            }
        }
        // The nickname goes through trimMarker both for the message argument and for the dialog
        // title.
        String message = this.getString(messageRes, AppPreferences.trimMarker(connectRequest.targetNickname));
        Dialog dialog = this.inquireDialog.getShownDialog();
        if (dialog != null && dialog.isShowing()) {
            this.cancelSession(connectRequest.sessionId);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", AppPreferences.trimMarker(connectRequest.targetNickname));
            bundle.putString("message", message);
            // The portrait icon is looked up from the untrimmed nickname, unlike the title.
            bundle.putInt("icon", ContactStore.getPortraitResId(this.getApplicationContext(), connectRequest.targetNickname));
            this.inquireDialog.showDialog(this.getFragmentManager(), "inquire", bundle);
            // Replaced by the request the dialog shows, so later actions work on it.
            this.request = connectRequest;
        }
    }

    @Override
    public final void onClose(String tag) {
    }

    @Override
    public final void onAccept(String tag) {
            // Only the inquire dialog drives phases. Accept is phase 7, which runs
            // connectWaitAction in state 0 and the enable tasks in states 3 and 4.
            if (TextUtils.equals(tag, "inquire")) {
                setPhase(7);
        }
    }

    @Override
    public final void onReject(String tag) {
            // Reject is phase 8. It runs supportAction in state 0, disableSessionTask in states 3
            // and 4, and nothing in the other states.
            if (TextUtils.equals(tag, "inquire")) {
                setPhase(8);
        }
    }

    protected void showProgressDialog() {
        String message = this.buildRequestMessage();
        Dialog dialog = this.progressDialog.getDialog();
        // The dialog is shown only when none is up, so repeated calls across states 1, 2, 5 and 6
        // keep a single dialog. The message is built before this check even when it goes unused.
        if (dialog == null || !dialog.isShowing()) {
            this.progressDialog.showProgress(getFragmentManager(), "progress", message, AppPreferences.trimMarker(this.request.targetNickname), 0);
        }
    }

    /**
     * Uses connection_request_to for the modes that sendConnectRequest marks as requester (1, 2,
     * 66305, 66306, 66817) and connection_response for 65793, 65794, 66049, 66050, 66561, 66562
     * and 67073. Any other mode returns an empty message.
     */
    protected final String buildRequestMessage() {
        String message = "";
        switch (this.request.mode) {
            default: {
                break;
            }
            case 65793:
            case 65794:
            case 66049:
            case 66050:
            case 66561:
            case 66562:
            case 67073: {
                message = this.getString(R.string.connection_response, AppPreferences.trimMarker(this.request.targetNickname));
                break;
            }
            case 1:
            case 2:
            case 66305:
            case 66306:
            case 66817: {
                message = this.getString(R.string.connection_request_to, AppPreferences.trimMarker(this.request.targetNickname));
                break;
            }
        }
        return message;
    }

    protected ConfirmDialogFragment createInquireFragment() {
        return new ConfirmDialogFragment();
    }

    /**
     * Starts the loader_connect_wait server load for this.request. The requester flag and the
     * control target come from the mode, and a usage event recording the role and the active
     * network type is sent first.
     */
    protected final void sendConnectRequest() {
        boolean isRequester;
        int controlTarget = 0;
        // Modes 1, 2, 66305, 66306 and 66817 send as requester. Every other mode sends false.
        switch (this.request.mode) {
            case 1:
            case 2:
            case 66305:
            case 66306:
            case 66817:
                isRequester = true;
                break;
            case 65793:
            case 65794:
            case 66049:
            case 66050:
                isRequester = false;
                break;
            default: {
                isRequester = false;
                break;
            }
        }
        // The control target is 1 for modes 65794, 2 and 66050, and 2, 3 or 4 for 66305, 66306 or
        // 66817. All other modes give 0. For example, mode 66306 gives 3.
        switch (this.request.mode) {
            case 65794:
            case 2:
            case 66050: {
                controlTarget = 1;
                break;
            }
            case 66305: {
                controlTarget = 2;
                break;
            }
            case 66306: {
                controlTarget = 3;
                break;
            }
            case 66817: {
                controlTarget = 4;
                break;
            }
            default: {
                break;
            }
        }
        // The event name prefix is chosen by the parity of controlTarget. Even values (0, 2, 4)
        // take the first string and odd values (1, 3) the second, so mode 66305, which gives 2,
        // takes the first.
        String noticeRole = ((controlTarget % 2 == 0) ? "\u63a7\u5236\u65b9" : "\u53d7\u63a7\u65b9") + "_\u8fde\u63a5_\u7f51\u7edc\u7c7b\u578b";
        // Stays empty when there is no active network or the active one is not available.
        String noticeNetType = "";
        if (this != null) {
            ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, and the type
            // lookup is skipped in that case.
            if (network != null && network.isAvailable()) {
                switch (network.getType()) {
                    default: {
                        noticeNetType = "N/A";
                        break;
                    }
                    case ConnectivityManager.TYPE_MOBILE: {
                        // Mobile subtypes are grouped into 2G, 3G and 4G. Any subtype not listed
                        // reports N/A.
                        switch (network.getSubtype()) {
                            default: {
                                noticeNetType = "N/A";
                                break;
                            }
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN: {
                                noticeNetType = "2G";
                                break;
                            }
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP: {
                                noticeNetType = "3G";
                                break;
                            }
                            case TelephonyManager.NETWORK_TYPE_LTE: {
                                noticeNetType = "4G";
                                break;
                            }
                        }
                        break;
                    }
                    case ConnectivityManager.TYPE_WIFI: {
                        noticeNetType = "WIFI";
                        break;
                    }
                    case ConnectivityManager.TYPE_MOBILE_DUN: {
                        noticeNetType = "DUN";
                        break;
                    }
                    case ConnectivityManager.TYPE_MOBILE_HIPRI: {
                        noticeNetType = "HIPRI";
                        break;
                    }
                    case ConnectivityManager.TYPE_WIMAX: {
                        noticeNetType = "WIMAX";
                        break;
                    }
                    case ConnectivityManager.TYPE_BLUETOOTH: {
                        noticeNetType = "BT";
                        break;
                    }
                    case ConnectivityManager.TYPE_ETHERNET: {
                        noticeNetType = "LAN";
                        break;
                    }
                }
            }
        }
        EventReporter.recordEventWithValue(noticeRole, noticeNetType);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ConnectServer_Request", isRequester);
        bundle.putInt("ConnectServer_Control", controlTarget);
        bundle.putString("ConnectServer_DEVICEID", this.request.deviceId);
        bundle.putString("ConnectServer_SESSIONID", this.request.sessionId);
        bundle.putBoolean("ConnectServer_ACCEPTED", this.request.accepted);
        // restartLoader drops any load already running under this id and starts a new one with
        // this bundle, so the latest request wins. It relies on loaderCallbacks, which is set in
        // onCreate.
        this.getLoaderManager().restartLoader(R.id.loader_connect_wait, bundle, this.loaderCallbacks);
    }

    /**
     * Asks the SupportRequestCancel service to end the given session. It does not touch the state,
     * the dialogs or this.request.
     */
    protected final void cancelSession(String sessionID) {
        Intent intent = new Intent(this.getApplicationContext(), SupportRequestCancel.class);
        intent.putExtra("session_id", sessionID);
        this.startService(intent);
    }

    /**
     * Uses the same requester and control mapping as sendConnectRequest. It differs in restarting
     * the loader_connect_response load and in recording no usage event, and both loads report to
     * the same LoaderCallbacks.
     */
    protected final void sendConnectResponse() {
        boolean isRequester;
        int responseType = 0;
        switch (this.request.mode) {
            case 1: 
            case 2: 
            case 66305: 
            case 66306: 
            case 66817: {
                isRequester = true;
                break;
            }
            case 65793: 
            case 65794: 
            case 66049: 
            case 66050: {
                isRequester = false;
                break;
            }
            default: {
                isRequester = false;
                break;
            }
        }
        switch (this.request.mode) {
            case 65794: 
            case 2: 
            case 66050: {
                responseType = 1;
                break;
            }
            case 66305: {
                responseType = 2;
                break;
            }
            case 66306: {
                responseType = 3;
                break;
            }
            case 66817: {
                responseType = 4;
                break;
            }
            default: {
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("ConnectServer_Request", isRequester);
        bundle.putInt("ConnectServer_Control", responseType);
        bundle.putString("ConnectServer_DEVICEID", this.request.deviceId);
        bundle.putString("ConnectServer_SESSIONID", this.request.sessionId);
        bundle.putBoolean("ConnectServer_ACCEPTED", this.request.accepted);
        this.getLoaderManager().restartLoader(R.id.loader_connect_response, bundle, this.loaderCallbacks);
    }

    /**
     * Opens the session screen for this.request.mode and returns true, or returns false without
     * side effects for an unlisted mode. Modes 1, 65793, 66049, 66305, 66561, 66817 and 67073 go
     * to RemoteControlActivity with move_phase 1. Modes 2, 65794, 66050, 66306 and 66562 go to
     * RemoteControlledActivity with move_phase 2.
     */
    protected final boolean startRemoteActivity() {
        boolean result = true;
        Intent intent = null;
        boolean isRequester = false;
        switch (this.request.mode) {
            case 1: 
            case 66305: 
            case 66817: 
            case 67073: {
                // isRequester is true for modes 1, 66305, 66817, 67073, 2 and 66306. That is the
                // connect methods' requester set with 67073 added.
                isRequester = true;
                intent = new Intent(this, RemoteControlActivity.class);
                intent.putExtra("move_phase", 1);
                break;
            }
            case 65793: 
            case 66049: 
            case 66561: {
                intent = new Intent(this, RemoteControlActivity.class);
                intent.putExtra("move_phase", 1);
                break;
            }
            case 65794: 
            case 66050: 
            case 66562: {
                intent = new Intent(this, RemoteControlledActivity.class);
                intent.putExtra("move_phase", 2);
                break;
            }
            case 2: 
            case 66306: {
                isRequester = true;
                intent = new Intent(this, RemoteControlledActivity.class);
                intent.putExtra("move_phase", 2);
                break;
            }
        }
        if (intent != null) {
            // The VoIP and chat disable flags are forwarded from this activity's own launch
            // intent, and default to false.
            intent.putExtra("disable_voip_", this.getIntent().getBooleanExtra("disable_voip_", false));
            intent.putExtra("disable_chat_", this.getIntent().getBooleanExtra("disable_chat_", false));
            intent.putExtra("mode", this.request.mode);
            intent.putExtra("session_id", this.request.sessionId);
            intent.putExtra("target_id", this.request.deviceId);
            intent.putExtra("target_nickname", this.request.targetNickname);
            intent.putExtra("is_requester", isRequester);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            // The friend list shows this as the friend's last connection.
            new ContactStore(this).updateConnectTime(this.request.deviceId);
            // Makes the next onResume send phase 16 rather than re-running the mode's phase.
            this.finishing = true;
            return result;
        }
        result = false;
        return result;
    }

    @Override
    public void finish() {
        // Unregistering here as well as in onDestroy releases the receiver as soon as finishing
        // starts. The later call finds receiver null and does nothing.
        this.unregisterRequestListener();
        super.finish();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A dialog cancel is the phase 9 event. The current state decides which of four actions
        // runs.
        this.setPhase(9);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_connect);
        // Both fragments are created before the request is read, because setSessionState and the
        // later phases use them.
        this.inquireDialog = this.createInquireFragment();
        this.inquireDialog.setCancelable(true);
        this.progressDialog = new TipDialogFragment();
        this.progressDialog.setCancelable(true);
        Intent intent = this.getIntent();
        if (intent != null) {
            // The opponent extra becomes targetNickname. Missing extras give mode 0, null strings
            // and accepted false.
            int mode = intent.getIntExtra("mode", 0);
            String sessionId = intent.getStringExtra("session_id");
            String deviceId = intent.getStringExtra("device_id");
            String opponent = intent.getStringExtra("opponent");
            boolean accepted = intent.getBooleanExtra("accepted", false);
            this.request = new ConnectRequest(this, mode, sessionId, deviceId, opponent, accepted);
            this.interrupted = intent.getBooleanExtra("is_interrupted_root", false);
        } else {
            // Without an intent the request keeps its defaults (mode 0, empty strings, not
            // accepted), and onResume runs no phase for mode 0.
            this.request = new ConnectRequest(this);
            this.interrupted = false;
        }
        // A task-root launch without is_interrupted_root finishes at once. It returns before
        // loaderCallbacks and the receiver are set, so both stay null.
        if (this.interrupted) {
            ((OreApplication)this.getApplication()).onInterruptedRoot();
        } else if (this.isTaskRoot()) {
            this.interrupted = true;
            this.finish();
            return;
        }
        this.loaderCallbacks = new LoaderCallbacks(this);
        // From here on, ReceiverCallback can fire phases 14 and 15 until unregisterRequestListener
        // runs.
        this.receiver = ControlRequestReceiver.register(this, new ReceiverCallback(this));
    }

    @Override
    protected void onDestroy() {
        this.unregisterRequestListener();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean result = true;
        switch (keyCode) {
            default: {
                result = super.onKeyDown(keyCode, keyEvent);
                break;
            }
            // Back is consumed, never passed to super, and sent to phase 16,
            // which finishes only in state 0.
            case KeyEvent.KEYCODE_BACK: {
                this.setPhase(16);
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        super.onPause();
        LifecycleReporter.onPause(this);
        PageReporter.onExit("ConnectActivity");
    }

    @Override
    protected void onResume() {
        this.resumed = true;
        super.onResume();
        LifecycleReporter.onResume(this);
        // The checks run in order: a launched session screen wins over a pending received request,
        // which wins over the launch mode. This runs on every resume, so each return to the screen
        // replays the mode's phase against the current state.
        if (this.finishing) {
            this.setPhase(16);
        } else if (this.pendingRetry) {
            this.pendingRetry = false;
            // Clearing the flag first keeps the received dialog from being shown again on later
            // resumes.
            this.showRequestDialog(this.receivedRequest);
        } else {
            // Maps the launch mode to a phase: 1 to 0, 2 to 1, 66050 to 2, 66049 to 3, 66305 to 7,
            // 66306 to 8, 66562 to 9, 66561 to 10, 66817 to 11 and 67073 to 12. Unlisted modes,
            // such as the default 0, run nothing.
            switch (this.request.mode) {
                case 1: {
                    this.setPhase(0);
                    return;
                }
                case 65793: {
                    // When accepted, mode 65793 runs phase 5, which is DenyAction in state 0. When
                    // not accepted it runs phase 6, CancelAction.
                    this.setPhase(this.request.accepted ? 5 : 6);
                    return;
                }
                case 65794: {
                    // When accepted, mode 65794 runs phase 4, which is AcceptAction in state 0.
                    // Otherwise it falls to phase 6, the same as 65793.
                    this.setPhase(this.request.accepted ? 4 : 6);
                    return;
                }
                case 66050: {
                    this.setPhase(2);
                    return;
                }
                case 66049: {
                    this.setPhase(3);
                    return;
                }
                case 66305: {
                    this.setPhase(7);
                    return;
                }
                case 66306: {
                    this.setPhase(8);
                    return;
                }
                case 2: {
                    this.setPhase(1);
                    return;
                }
                case 66561: {
                    this.setPhase(10);
                    return;
                }
                case 66562: {
                    this.setPhase(9);
                    return;
                }
                case 66817: {
                    this.setPhase(11);
                    return;
                }
                case 67073: {
                    this.setPhase(12);
                    return;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Nulling the field makes later calls from finish or onDestroy do nothing.
     */
    private void unregisterRequestListener() {
        if (this.receiver != null) {
            ControlRequestReceiver.unregister(this.getApplicationContext(), this.receiver);
            this.receiver = null;
        }
    }
}
