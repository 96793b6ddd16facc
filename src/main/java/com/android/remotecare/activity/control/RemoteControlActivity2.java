/*
 * Runs the controller side of a remote support session. It shows the other device's screen in a
 * RemoteView, sends key presses, chat text and display settings through a RelayControlLoader, and
 * manages a voice call. Session flow is a table-driven state machine: buttons, Back, dialog
 * answers and resume all become event ids, and handleEvent runs the action found at
 * stateTable[event][phase]. changePhase moves between phases 0 to 7 and keeps the progress dialog,
 * the floating icon, the disconnect dialog and the session countdown in step with the phase.
 * onCreate must run first, because it builds the preferences, views, dialog fragments and
 * receivers the other methods use; finish and onDestroy release them.
 */
package com.android.remotecare.activity.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.remotecare.OreApplication;
import com.android.remotecare.OreGuestService;
import com.android.remotecare.activity.ConnectActivity;
import com.android.remotecare.activity.ControlAction;
import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.fragment.ChatInputListener;
import com.android.remotecare.fragment.ChatLogDialogFragment;
import com.android.remotecare.fragment.ConfirmDialogFragment;
import com.android.remotecare.fragment.AlertDialogFragment;
import com.android.remotecare.fragment.DialogListener;
import com.android.remotecare.fragment.DialogWithTag;
import com.android.remotecare.fragment.PerformanceDialogFragment;
import com.android.remotecare.fragment.PerformanceListener;
import com.android.remotecare.fragment.ProgressDialogFragment;
import com.android.remotecare.g.NetworkTrafficMonitor;
import com.android.remotecare.qiku.R;
import com.android.remotecare.receiver.ControlRequestReceiver;
import com.android.remotecare.widget.guest.RemoteView;
import com.analytics.event.EventReporter;
import com.analytics.report.LifecycleReporter;
import com.analytics.report.PageReporter;

import java.util.regex.Pattern;

import jp.co.telvezo.optialib.SupportRequestCancel;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.loader.RelayControlListener;
import jp.co.telvezo.optialib.loader.RelayControlLoader;
import jp.co.telvezo.optialib.model.LogType;
import jp.co.telvezo.optialib.model.SupportSession;

/**
 * The implemented listeners let the dialog fragments and views call back into this activity. Those
 * calls land in the overriding methods below, and most of them end in a handleEvent call or a
 * sessionController request.
 */
public class RemoteControlActivity2 extends Activity implements DialogInterface.OnCancelListener,
        View.OnClickListener, DialogListener, PerformanceListener, ChatInputListener {

    /**
     * Each tag is passed to show() when a dialog is opened, and compared with TextUtils.equals in
     * onAccept, onReject, onCancel and isFragmentShowing. Show and lookup must therefore use the
     * same constant, whatever its spelling.
     */
    private static final String configTag = "config";
    private static final String chatTag = "chat";
    private static final String disconTag = "discon";
    private static final String interruptTag = "interupt";
    private static final String progressTag = "progress";
    private static final String lowSpeedTag = "alert_low_speed";
    private static final String surveyTag = "survey";
    private static final String reconnectTag = "reconnect";
    private static final String callTag = "call";
    private static final String callProgressTag = "call_progress";
    private static final LogType CHAT_LOG_TYPE = LogType.CHAT_LOG;
    /**
     * Matches the literal markers "[?]" and "[?r]". Outgoing chat and status text has them
     * removed, so "ok[?]go" is sent as "okgo".
     */
    private static final Pattern markerPattern = Pattern.compile("(\\[\\?\\]|\\[\\?r\\])");
    /**
     * Runs callStartedRunnable; onDestroy removes any pending post of it from this handler.
     */
    final Handler uiHandler = new Handler();
    protected View popupLayout;
    /**
     * True between onResume and onPause. updatePhaseDialogs does nothing while it is false.
     */
    boolean resumed = false;
    boolean controlled;
    String opponentId, requestSessionId;
    String sessionId, deviceId;
    AppPreferences preferences;
    protected RemoteView desktopView = null;
    protected ImageButton backButton = null;
    protected ImageButton homeButton = null;
    protected ImageButton menuButton = null;
    protected Button qualityButton = null;
    protected CompoundButton pointToggle = null, paintToggle = null;
    protected Button chatButton = null, disconnectButton = null, hideButton = null;
    protected CompoundButton micToggle = null;
    /**
     * Filled by initPopup with the auto, normal and high quality radio buttons, in that order.
     */
    RadioButton[] qualityButtons = new RadioButton[3];
    ChatLogDialogFragment chatFragment;
    ConfirmDialogFragment disconnectFragment;
    AlertDialogFragment lowSpeedFragment;
    ConfirmDialogFragment surveyFragment;
    ConfirmDialogFragment reconnectFragment;
    ConfirmDialogFragment callFragment;
    Runnable callStartedRunnable;
    Runnable sessionClosedRunnable;
    Runnable callClosedRunnable;
    NetworkTrafficMonitor trafficMonitor;
    private ConfirmDialogFragment interruptFragment;
    private PerformanceDialogFragment configFragment;
    private ProgressDialogFragment progressFragment;
    /**
     * True from onResume until onStop. updateFloatingIcon uses it to choose between hiding and
     * showing the service's floating icon.
     */
    private boolean inForeground = false;
    private ServiceCallbackReceiver callbackReceiver;
    private MenuItem configMenuItem = null;
    private MenuItem resetMenuItem = null;
    /**
     * Created only on entering phase 7 with a positive sessionDuration. It is cancelled on leaving
     * phase 7 and in onDestroy.
     */
    private CountDownTimer countdownTimer;
    private ControlRequestReceiver controlReceiver = null;
    /**
     * The id last given to handleEvent, stored before the table lookup so the chosen action can
     * read it.
     */
    private int event;

    /**
     * After onCreate this holds only 1 or 0. It chooses the layout and the desktop view's touch
     * mode.
     */
    int mode;
    /**
     * finish() sets the AudioManager mode back to this value.
     */
    int previousAudioMode;

    // --=call=-- //
    boolean callPending = false;
    /**
     * The four call toasts are made once in onCreate and reused, so each show() reuses the same
     * Toast.
     */
    Toast callStartingToast;
    Toast arriveToast;
    Toast retiredToast;
    Toast endedToast;

    // --=session=-- //
    protected boolean highSpeedNetwork = true;
    /**
     * Session record whose questionSent, messageSent and mobileActivitySent flags are set as the
     * user acts, and whose end reason endSupport stores.
     */
    protected SupportSession sessionState;
    /**
     * When true, finishOrSurvey moves to phase 2 and asks the survey question instead of
     * finishing.
     */
    protected boolean surveyPending = false;
    /**
     * Limit read from preferences in onCreate, used as the countdown length when phase 7 starts;
     * zero or less means no countdown.
     */
    long sessionDuration;
    RemoteControlLoaderCallbacks loaderCallbacks = null;
    /**
     * The loader that carries key, chat, codec, quality and zoom requests. onDestroy shuts it down
     * and, when finishing, cancels it.
     */
    protected RelayControlLoader sessionController;
    /**
     * 控制请求
     */
    boolean controlRequestPending = false;

    final RelayControlListener eventListener = new ControlCallback(this);


    Handler delayHandler = new ControlHandler(this);
    int echoResult = -1;
    boolean chatPending = false;
    /**
     * Read by onPrepareOptionsMenu to enable or disable both menu items.
     */
    boolean menuEnabled = false;
    int readyBits = 0;
    /**
     * changePhase copies phase here before overwriting it, so the pair describes the last
     * transition.
     */
    private int previousPhase = 0;
    /**
     * Column index into stateTable; valid values are 0 to 7.
     */
    int phase = 0;
    // --=action=-- //

    private final BaseTask showRelayStatusState = new ShowRelayStatusAction(this);

    private final BaseTask finishState = new FinishAction(this);

    private final BaseTask resetAndFinishState = new ResetAndFinishAction(this);

    private final BaseTask toggleOrExitState = new ToggleOrExitAction(this);

    private final BaseTask stopOrRestartState = new StopOrRestartAction(this);

    private final BaseTask toggleSessionState = new ToggleSessionAction(this);

    private final BaseTask releaseAndFinishState = new ReleaseAndFinishAction(this);

    private final BaseTask declineRequestState = new ClearFlagAction(this);

    private final BaseTask clearAndFinishState = new ClearAndFinishAction(this);

    private final BaseTask exitState = new ExitAction(this);

    private final BaseTask releaseSecondState = new ReleaseSecondAndFinishAction(this);

    private final BaseTask restartLoaderState = new RestartLoaderAction(this);

    private final BaseTask showDialogState = new ShowDialogAction(this);

    private final BaseTask cancelLoaderAndFinishState = new CancelLoaderAndFinishAction(this);

    private final BaseTask resetUiState = new ResetUiAction(this);

    private final BaseTask cancelLoaderState = new CancelLoaderAction(this);

    private final BaseTask clearHistoryState = new ClearHistoryAction(this);

    private final BaseTask checkPermissionState = new CheckPermissionAction(this);

    private final BaseTask reloadRelayState = new ReloadRelayAction(this);

    private final BaseTask clearFragmentState = new ClearFragmentAction(this);

    private final BaseTask resetFragmentState = new ResetFragmentAction(this);

    private final BaseTask showButtonState = new ShowButtonAction(this);

    private final BaseTask hideFragmentState = new HideFragmentAction(this);

    private final BaseTask setFlagOffState = new SetFlagOffAction(this);

    private final BaseTask showSessionFailedState = new ShowSessionFailedAction(this);

    private final BaseTask showGuestUnavailableState = new ShowGuestUnavailableAction(this);

    private final BaseTask showOverTimeState = new ShowOverTimeAction(this);

    private final BaseTask resetLoaderState = new ResetLoaderAction(this);

    private final BaseTask markReadyFirstState = new MarkReadyFirstAction(this);

    private final BaseTask clearReadyFirstState = new ClearReadyFirstAction(this);

    private final BaseTask markReadySecondState = new MarkReadySecondAction(this);

    private final BaseTask clearFlagState = new ClearFlagTask(this);

    private final BaseTask relayFailedState = new RelayFailedTask(this);

    private final BaseTask sessionStartState = new SessionStartTask(this);

    private final BaseTask relayStopState = new RelayStopTask(this);

    private final BaseTask emptyState = new EmptyTask(this);

    /**
     * Rows are event ids 0 to 28 and columns are phases 0 to 7; a null cell means that event is
     * ignored in that phase. For example, event 3 (Back, disconnect button, dialog cancel) has
     * actions only in phases 4 to 7. Survey answers, events 6 and 7, act only in phase 2, and
     * reconnect answers, events 8 and 9, only in phase 3. A new event id needs a new row of
     * exactly eight cells, or handleEvent will index out of bounds.
     */
    private final ControlAction[][] stateTable = new ControlAction[][]{
            {showRelayStatusState, null, null, null, null, null, null, null},
            { null, resetAndFinishState, releaseAndFinishState, releaseSecondState, cancelLoaderAndFinishState,
                    cancelLoaderAndFinishState, cancelLoaderAndFinishState, cancelLoaderAndFinishState},
            { null, toggleOrExitState, declineRequestState, declineRequestState, declineRequestState, declineRequestState, declineRequestState,
                    declineRequestState},
            { null, null, null, null, resetUiState, resetUiState, resetUiState, resetUiState},
            { null, null, null, null, cancelLoaderState, cancelLoaderState, cancelLoaderState, cancelLoaderState},
            { null, null, null, null, clearHistoryState, clearHistoryState, clearHistoryState, clearHistoryState},
            { null, null, clearAndFinishState, null, null, null, null, null},
            { null, null, exitState, null, null, null, null, null},
            { null, null, null, restartLoaderState, null, null, null, null},
            { null, null, null, showDialogState, null, null, null, null},
            { null, stopOrRestartState, stopOrRestartState, stopOrRestartState, stopOrRestartState, stopOrRestartState, stopOrRestartState, stopOrRestartState},
            { null, toggleSessionState, toggleSessionState, toggleSessionState, toggleSessionState, toggleSessionState, toggleSessionState, toggleSessionState},
            { finishState, null, null, null, null, null, null, null},
            { null, null, null, null, checkPermissionState, resetLoaderState, resetLoaderState, resetLoaderState},
            { null, null, null, null, reloadRelayState, reloadRelayState, reloadRelayState, reloadRelayState},
            { null, null, null, null, null, markReadyFirstState, markReadyFirstState, markReadyFirstState},
            { null, null, null, null, null, clearReadyFirstState, clearReadyFirstState, clearReadyFirstState},
            { null, null, null, null, null, markReadySecondState, markReadySecondState, markReadySecondState},
            { null, null, null, null, null, clearFlagState, clearFlagState, clearFlagState},
            { null, null, null, null, null, null, sessionStartState, emptyState},
            { null, null, null, null, null, null, relayStopState, relayStopState},
            { null, null, null, null, clearFragmentState, clearFragmentState, clearFragmentState, clearFragmentState},
            { null, null, null, null, resetFragmentState, resetFragmentState, resetFragmentState, resetFragmentState},
            { null, null, null, null, showButtonState, showButtonState, showButtonState, showButtonState},
            { null, null, null, null, hideFragmentState, hideFragmentState, hideFragmentState, hideFragmentState},
            { null, null, null, null, setFlagOffState, setFlagOffState, setFlagOffState, setFlagOffState},
            { null, null, null, null, showSessionFailedState, relayFailedState, relayFailedState,
                    relayFailedState},
            { null, null, null, null, showGuestUnavailableState, null, null, null},
            { null, null, null, null, showOverTimeState, showOverTimeState, showOverTimeState, showOverTimeState},};

    public RemoteControlActivity2() {}

    public void onPaintToggled() {}

    public void onPointToggled() {}

    public void onMicToggled() {}

    /**
     * An argument of -1 leaves that setting alone. For example, (1, -1, -1, -1, 3) saves auto mode
     * 1 and scale 3, sets the zoom to 3.0, then sets it again to 0.0.
     */
    @Override
    public final void onPerformanceChanged(int automode, int codec, int quality, int progressive, int scale) {
        // Auto-adjust and progressive are only kept in preferences; the loader has no setting for
        // them.
        if (automode != -1) {
            preferences.setRemoteAutoAdjustment(automode);
        }
        if (codec != -1) {
            preferences.setRemoteCodec(codec);
            sessionController.setCodecVersion(codec);
        }
        if (quality != -1) {
            preferences.setRemoteQuality(quality);
            sessionController.setJpegQuality(quality);
        }
        if (progressive != -1) {
            preferences.setRemoteProgressiveLv(progressive);
        }
        if (scale != -1) {
            preferences.setRemoteScale(scale);
            sessionController.setZoomLevel((float) scale);
        }
        // This comes after the scale block, so auto mode 1 always leaves the controller's zoom
        // level at 0. Any scale value passed in the same call is still saved to preferences.
        if (automode == 1) {
            sessionController.setZoomLevel(0.0F);
        }
    }

    @Override
    public final void onReject(String tag) {
        // Reject events 5, 7, 9 and 2 pair with the accept events 4, 6, 8 and 1 in onAccept,
        // so both maps must change together.
        if (TextUtils.equals(tag, disconTag)) {
            handleEvent(5);
        } else if (TextUtils.equals(tag, surveyTag)) {
            handleEvent(7);
        } else if (TextUtils.equals(tag, reconnectTag)) {
            handleEvent(9);
        } else if (TextUtils.equals(tag, interruptTag)) {
            handleEvent(2);
        } else if (TextUtils.equals(tag, callTag)) {
            micToggle.setChecked(false);
        }
    }

    @Override
    public final void onClose(String tag) {
        TextUtils.equals(tag, callTag);
    }

    /**
     * Tags not listed are ignored. The resulting event only acts if its row has an action for the
     * current phase; accepting the survey outside phase 2, for instance, does nothing.
     */
    @Override
    public final void onAccept(String tag) {
        if (TextUtils.equals(tag, disconTag)) {
            handleEvent(4);
        } else if (TextUtils.equals(tag, surveyTag)) {
            handleEvent(6);
        } else if (TextUtils.equals(tag, reconnectTag)) {
            handleEvent(8);
        } else if (TextUtils.equals(tag, interruptTag)) {
            handleEvent(1);
        } else if (TextUtils.equals(tag, callTag)) {
            // Accepting the call dialog starts the voice call and begins the call-duration event.
            // Rejecting it only unchecks the mic toggle.
            EventReporter.beginEvent("控制方_语音_连接时长");
            setVoiceChat(true);
        }
    }

    /**
     * popupLayout is assigned in initPopup, so the popup helpers must not run before onCreate
     * reaches that call.
     */
    public void hidePopup() {
        if (popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sent through the status channel rather than chat, after the marker strings are stripped; for
     * example "Why[?r]" goes out as "Why".
     */
    @Override
    public final void onQuestionSubmitted(String question) {
        String removed = markerPattern.matcher(question).replaceAll("");
        sessionState.questionSent = true;
        sessionController.sendStatusMessage(removed);
    }

    public void showPopup() {
        if (popupLayout.getVisibility() != View.VISIBLE) {
            popupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same stripping as questions, but marks messageSent and uses the chat channel.
     */
    @Override
    public final void onMessageSubmitted(String message) {
        String removed = markerPattern.matcher(message).replaceAll("");
        sessionState.messageSent = true;
        sessionController.sendChatMessage(removed);
    }

    public final boolean isPopupVisible() {
        return popupLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * releaseResources runs again in onDestroy. Its controlReceiver guard keeps the second run
     * from unregistering anything twice; it only stops the guest service again.
     */
    @Override
    public void finish() {
        releaseResources();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(previousAudioMode);
        super.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the call-progress dialog (a DialogWithTag) ends the voice call directly.
        // Any other cancel becomes event 3, the same as Back or the disconnect button.
        if (dialog instanceof DialogWithTag && callProgressTag.equals(((DialogWithTag) dialog).tag)) {
            setVoiceChat(false);
            notifyCallEnded();
        } else {
            handleEvent(3);
        }
    }

    /**
     * Back, home and menu mark mobileActivitySent before the key request, so the session records
     * that the remote device was operated. Hide moves the task to the background without
     * finishing; onStop then shows the floating icon if the phase is above 0.
     */
    @Override
    public void onClick(View clickedView) {
        int viewId = clickedView.getId();
        if (viewId == R.id.button_back) {
            EventReporter.recordEvent("控制方_按钮_返回");
            sessionState.mobileActivitySent = true;
            sessionController.requestKeyBack();
        } else if (viewId == R.id.button_home) {
            EventReporter.recordEvent("控制方_按钮_主页");
            sessionState.mobileActivitySent = true;
            sessionController.requestKeyHome();
        } else if (viewId == R.id.button_menu) {
            EventReporter.recordEvent("控制方_按钮_菜单");
            sessionState.mobileActivitySent = true;
            sessionController.requestKeyMenu();
        } else if (viewId == R.id.button_chat) {
            EventReporter.recordEvent("控制方_按钮_聊天");
            showChatFragment();
        } else if (viewId == R.id.button_disconnect) {
            EventReporter.recordEvent("控制方_按钮_断开");
            handleEvent(3);
        } else if (viewId == R.id.button_hide) {
            EventReporter.recordEvent("控制方_按钮_隐藏");
            moveTaskToBack(true);
        } else if (viewId == R.id.button_quality) {
            if (isPopupVisible()) {
                hidePopup();
            } else {
                showPopup();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        preferences = AppPreferences.getInstance(getApplicationContext());
        trafficMonitor = new NetworkTrafficMonitor(this);
        trafficMonitor.resetBaseline();
        Intent intent = getIntent();
        // Two specific incoming mode values map to 1; every other value, including a missing extra
        // (default 0), maps to 0.
        mode = intent.getIntExtra("mode", 0);
        if (mode == 66305 || mode == 66561) mode = 1;
        else mode = 0;
        // The target's id and nickname are kept in preferences rather than in fields.
        preferences.setRelayTargetId(intent.getStringExtra("target_id"));
        preferences.setRelayTargetNickname(intent.getStringExtra("target_nickname"));
        // The session id comes from preferences; is_requester defaults to false when the extra is
        // absent.
        sessionState = new SupportSession(getApplicationContext(), preferences.getSessionId(), false,
                intent.getBooleanExtra("is_requester", false));
        sessionDuration = preferences.getRelayLimit();
        // Each start resets the call state: no call, on hook, not muted.
        preferences.setVoipCallStatus("false");
        preferences.setVoipOnHook("true");
        preferences.setVoipMuteStatus("false");

        // Both layouts must contain every id looked up below, or findViewById returns null and the
        // following calls throw.
        if (mode == 1) {
            setContentView(R.layout.activity_remote_view);
        } else {
            setContentView(R.layout.activity_remote_control);
        }
        // The disable extras are inverted into enable flags. They are stored as view tags so
        // setViewEnabledByTag can keep a disabled feature off later.
        boolean voipFlag=false,chatFlag=false;
        if(!intent.getBooleanExtra("disable_voip_",false)){
            voipFlag=true;
        }
        if(!intent.getBooleanExtra("disable_chat_",false)){
            chatFlag=true;
        }
        Log.d("III_r", "voipEnabled " +voipFlag + ", chatEnabled " + chatFlag);

        // remove old chat log
        getContentResolver().delete(CHAT_LOG_TYPE.uri, null, null);
        // The five display settings written by onPerformanceChanged are cleared at every start, so
        // earlier sessions leave no values behind.
        preferences.clearRemoteAutoAdjustment();
        preferences.clearRemoteCodec();
        preferences.clearRemoteQuality();
        preferences.clearRemoteProgressiveLv();
        preferences.clearRemoteScale();

        // fragment
        chatFragment = new ChatLogDialogFragment();
        // Every dialog fragment is created once here and reused; the show helpers check for an
        // existing dialog before showing it again.
        chatFragment.setCancelable(true);
        chatFragment.enableInput();
        disconnectFragment = new ConfirmDialogFragment();
        disconnectFragment.setCancelable(true);
        interruptFragment = new ConfirmDialogFragment();
        interruptFragment.setCancelable(true);
        progressFragment = new ProgressDialogFragment();
        progressFragment.setCancelable(true);
        lowSpeedFragment = new AlertDialogFragment();
        lowSpeedFragment.setCancelable(true);
        surveyFragment = new ConfirmDialogFragment();
        surveyFragment.setCancelable(true);
        reconnectFragment = new ConfirmDialogFragment();
        reconnectFragment.setCancelable(true);
        callFragment = new ConfirmDialogFragment();
        callFragment.setCancelable(true);

        // view
        desktopView = (RemoteView) findViewById(R.id.image_desktop);
        // Touches on the remote screen go to MotionListener, which is bound to this activity.
        desktopView.setListener(new MotionListener(this));
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.button_home);
        homeButton.setOnClickListener(this);
        menuButton = (ImageButton) findViewById(R.id.button_menu);
        menuButton.setOnClickListener(this);
        paintToggle = (CompoundButton) findViewById(R.id.toggle_paint);
        paintToggle.setOnCheckedChangeListener(new ControllerDrawToggleListener(this));
        pointToggle = (CompoundButton) findViewById(R.id.toggle_point);
        pointToggle.setOnCheckedChangeListener(new ControllerPointerToggleListener(this));
        // Passes 0 in mode 1 and 2 otherwise. Only 2 matches a switch case in applyTouchMode,
        // which clears both toggles.
        applyTouchMode(mode == 1? 0 : 2);

        chatButton = (Button) findViewById(R.id.button_chat);
        // Chat and mic start disabled. Later calls to setViewEnabledByTag can enable them only if
        // this tag is true.
        chatButton.setTag(Boolean.valueOf(chatFlag));
        chatButton.setOnClickListener(this);
        setViewEnabledByTag(chatButton, false);
        disconnectButton = (Button) findViewById(R.id.button_disconnect);
        disconnectButton.setOnClickListener(this);
        hideButton = (Button) findViewById(R.id.button_hide);
        hideButton.setOnClickListener(this);
        // Back, home and menu stay disabled until something re-enables them through
        // setPopupButtonsEnabled.
        setPopupButtonsEnabled(false);
        micToggle = (CompoundButton) findViewById(R.id.toggle_mic);
        micToggle.setTag(Boolean.valueOf(voipFlag));
        setViewEnabledByTag(micToggle, false);
        micToggle.setOnCheckedChangeListener(new VoiceToggleListener(this));
        qualityButton = (Button) findViewById(R.id.button_quality);
        qualityButton.setOnClickListener(this);
        initPopup();

        // The returned receiver is kept so that releaseResources can unregister it. Its non-null
        // value also guards the unregistering of callbackReceiver.
        controlReceiver = ControlRequestReceiver.register(this, new ReceiverCallback2(this));
        loaderCallbacks = new RemoteControlLoaderCallbacks(this);
        // The loader reads the relay URL and session id that buildSessionArgs takes from
        // preferences, and reports through loaderCallbacks.
        getLoaderManager().initLoader(R.id.loader_relay_control, buildSessionArgs(), loaderCallbacks);
        callStartedRunnable = new AudioModeUpdater(this);
        callClosedRunnable = new RestoreAudioModeTask(this);
        sessionClosedRunnable = new RestoreAudioModeTaskTwo(this);
        callStartingToast = Toast.makeText(this, R.string.progress_call_starting, Toast.LENGTH_SHORT);
        arriveToast = Toast.makeText(this, R.string.call_arrive_msg, Toast.LENGTH_SHORT);
        retiredToast = Toast.makeText(this, R.string.msg_call_retired, Toast.LENGTH_SHORT);
        endedToast = Toast.makeText(this, R.string.msg_call_ended, Toast.LENGTH_SHORT);
        callbackReceiver = new ServiceCallbackReceiver(this);
        // Registered only for the action named by the intent_action_host_callback string;
        // releaseResources unregisters it.
        registerReceiver(callbackReceiver, new IntentFilter(getString(R.string.intent_action_host_callback)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_remote_control, menu);
        return false;
    }

    /**
     * Teardown order: drop the pending call runnable, stop the countdown, shut down the
     * controller, then release the display.
     */
    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacks(callStartedRunnable);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        sessionController.requestShutdown();
        desktopView.releaseDisplay();

        // The loader is cancelled and destroyed only when the activity is really finishing, not
        // when it is destroyed for another reason.
        if (isFinishing()) {
            sessionController.cancelLoad();
            getLoaderManager().destroyLoader(R.id.loader_relay_control);
            // A cancelled loader reports no end, so the session's notices go here.
            ((OreApplication) getApplication()).onRelayLoadFinished();
            desktopView.clearPending();
        }
        releaseResources();
        preferences.setVoipOnHook("true");
        super.onDestroy();
    }

    /**
     * Back is always consumed, so it never closes the activity directly. It becomes event 3, which
     * acts only in phases 4 to 7; in phases 0 to 3 Back does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleEvent(3);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * The settings dialog is shown only if the fragment has no dialog yet, which prevents a second
     * copy. The reset item forwards to the desktop view's double-tap handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.equals(configMenuItem)) {
            if (configFragment.getDialog() == null) {
                configFragment.show(getFragmentManager(), configTag);
            }
        } else if (item.equals(resetMenuItem)) {
            desktopView.onDoubleTap();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so that no phase change from here on opens the progress
        // dialog while the activity is not visible.
        resumed = false;
        super.onPause();
        LifecycleReporter.onPause(this);
        PageReporter.onExit("RemoteControlActivity");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        configMenuItem.setEnabled(menuEnabled);
        resetMenuItem.setEnabled(menuEnabled);
        return true;
    }

    /**
     * The flags are set before updatePhaseDialogs so that it can show or dismiss the progress
     * dialog for a phase change made while paused.
     */
    @Override
    protected void onResume() {
        inForeground = true;
        resumed = true;
        updatePhaseDialogs();
        updateFloatingIcon();
        super.onResume();
        LifecycleReporter.onResume(this);
        PageReporter.onEntry("RemoteControlActivity");

        // Only one pending item is handled per resume, in this order: call, control request, chat,
        // then event 0. Event 12 finishes only in phase 0, and event 0 acts only in phase 0.
        if (callPending) {
            handleEvent(12);
            callPending = false;
        } else if (controlRequestPending) {
            controlRequestPending = false;
            showControlRequestDialog();
        } else if (chatPending) {
            chatPending = false;
            showChatFragment();
        } else {
            handleEvent(0);
        }
    }

    @Override
    protected void onStop() {
        // Once the activity is not visible, updateFloatingIcon asks the service to show the icon
        // if a session phase above 0 is active.
        inForeground = false;
        updateFloatingIcon();
        super.onStop();
    }

    /**
     * The parameter shadows the field. The desktop view's mode comes from the field this.mode,
     * while the parameter chooses the toggle states and is handed to ControlSwitchRunnable 10 ms
     * later. Values other than 2, 3 and 4 leave the toggles as they are.
     */
    void applyTouchMode(int mode) {
        // The toggles are disabled while their checked state is changed and re-enabled at the end.
        paintToggle.setEnabled(false);
        pointToggle.setEnabled(false);
        desktopView.setMode(this.mode == 1 ? 0 : 2);

        switch (mode) {
            case 2 :
                pointToggle.setChecked(false);
                paintToggle.setChecked(false);
                break;
            case 3 :
                pointToggle.setChecked(false);
                paintToggle.setChecked(true);
                break;
            // Case 4 falls through to default, which only breaks, so it still ends with pointer on
            // and paint off.
            case 4 :
                paintToggle.setChecked(false);
                pointToggle.setChecked(true);
            default :
                break;
        }
        desktopView.postDelayed(new ControlSwitchRunnable(this, mode), 10);
        paintToggle.setEnabled(true);
        pointToggle.setEnabled(true);
    }

    /**
     * The on-hook preference is always the opposite of enable. The starting toast appears only
     * when openRtc reports success.
     */
    void setVoiceChat(boolean enable) {
        preferences.setVoipOnHook(String.valueOf(!enable));
        if (enable) {
            if (sessionController.openRtc()) {
                callStartingToast.show();
            }
        } else {
            preferences.setVoipCallStatus("false");
            sessionController.hangUpRtc();
        }
    }

    /**
     * Only back, home and menu change; the chat, mic and other buttons are untouched.
     */
    void setPopupButtonsEnabled(boolean enable) {
        backButton.setEnabled(enable);
        homeButton.setEnabled(enable);
        menuButton.setEnabled(enable);
    }

    /**
     * Side effects run only on a real change, so calling this with the current phase only rewrites
     * previousPhase. For example, going from phase 6 to 3 dismisses the disconnect dialog twice
     * (both range checks match), which is harmless, and it resets the touch mode.
     */
    void changePhase(int newPhase) {
        previousPhase = phase;
        phase = newPhase;
        Log.d("III_r", "Phase " + phase + ", PrePhase " + previousPhase);

        if (phase != previousPhase) {
            // These dialog updates are skipped while paused; onResume calls updatePhaseDialogs
            // again to catch up.
            updatePhaseDialogs();
            updateFloatingIcon();

            if (previousPhase >= 5 && phase <= 4) {
                dismissDialog(disconnectFragment);
                applyTouchMode(mode == 1? 0 : 2);
            }

            if (previousPhase >= 4 && phase <= 3) {
                dismissDialog(disconnectFragment);
            }

            // The countdown starts only on entering phase 7 with a positive limit; a zero or
            // negative limit runs without a timer. Leaving phase 7 or destroying the screen cancels
            // it, so at most one timer is live.
            if (phase == 7 && sessionDuration > 0) {
                countdownTimer = new ConnectCountdownTimer(this, sessionDuration).start();
            } else if (previousPhase == 7 && countdownTimer != null) {
                countdownTimer.cancel();
            }
        }
    }

    /**
     * Calls the fragment's onDismiss with its current dialog. A fragment that has no dialog (never
     * shown, or already gone) is left alone, so calling this repeatedly is allowed.
     */
    static void dismissDialog(DialogFragment dialogFragment) {
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null) {
            dialogFragment.onDismiss(dialog);
        }
    }

    /**
     * The view is enabled only when enable is true and the view's tag parses as true. A null tag
     * makes toString throw; that is caught, and tagEnabled keeps its default of true, so the view then
     * follows enable. Any tag other than a case-insensitive "true" keeps the view disabled whatever
     * enable is.
     */
    static void setViewEnabledByTag(View view, boolean enable) {
        if (view != null) {
            boolean tagEnabled = true;
            try {
                tagEnabled = Boolean.parseBoolean(view.getTag().toString());
            } catch (Exception ignored) {}
            view.setEnabled(enable && tagEnabled);
        }
    }

    /**
     * core 处理事件
     *
     * @param eventId 目标要处理的事件id
     */
    void handleEvent(int eventId) {
        event = eventId;
        Log.d("III_r", "Event " + event + ", Phase " + phase);
        // Row first, then column. An event id above 28 or a phase above 7 throws
        // ArrayIndexOutOfBoundsException. For example, event 19 runs sessionStartState in phase 6
        // and emptyState in phase 7, and does nothing in phase 5.
        ControlAction action = stateTable[event][phase];
        if (action != null) {
            action.execute();
        }
    }

    /**
     * 根据标签取得是否显示对话框
     * @param fragmentTag 对话框ID
     * @return 是否显示
     */
    final boolean isFragmentShowing(String fragmentTag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
        boolean flag = false;
        if (fragment != null) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            flag = false;
            if (dialog != null) {
                flag = dialog.isShowing();
            }
        }
        return flag;
    }

    /**
     * The popup starts hidden. Clicks on its background go to ClickListener, and all three radio
     * buttons share one ModeClickListener.
     */
    private void initPopup() {
        popupLayout = findViewById(R.id.layout_popup);
        popupLayout.setVisibility(View.INVISIBLE);
        qualityButtons[0] = (RadioButton) popupLayout.findViewById(R.id.radio_quality_auto);
        qualityButtons[1] = (RadioButton) popupLayout.findViewById(R.id.radio_quality_normal);
        qualityButtons[2] = (RadioButton) popupLayout.findViewById(R.id.radio_quality_high);
        ModeClickListener modeListener = new ModeClickListener(this);
        popupLayout.setOnClickListener(new ClickListener(this));
        for (RadioButton button : qualityButtons) {
            button.setOnClickListener(modeListener);
        }
    }

    /**
     * In the foreground the service is always told to hide the icon. In the background it is told
     * to show it only when phase is above 0, so phase 0 in the background sends nothing.
     */
    private void updateFloatingIcon() {
        if (!inForeground) {
            if (phase > 0) {
                Intent intent = new Intent(this, OreGuestService.class);
                intent.putExtra("floating_icon_visibility", true);
                startService(intent);
            }
        } else {
            Intent intent = new Intent(this, OreGuestService.class);
            intent.putExtra("floating_icon_visibility", false);
            startService(intent);
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        stopGuestService();
        // After the first run controlReceiver is null, so repeated calls skip both unregister
        // steps instead of unregistering twice.
        if (controlReceiver != null) {
            unregisterReceiver(callbackReceiver);
            ControlRequestReceiver.unregister(getApplicationContext(), controlReceiver);
            controlReceiver = null;
        }
    }

    final void stopGuestService() {
        stopService(new Intent(this, OreGuestService.class));
    }

    /**
     * Builds the loader arguments fresh from preferences on each call, under the keys session_url
     * and session_id.
     */
    final Bundle buildSessionArgs() {
        Bundle args = new Bundle();
        args.putString("session_url", preferences.getRelayUrl());
        args.putString("session_id", preferences.getRelaySessionId());
        return args;
    }

    /**
     * Shows the chat log only when it has no dialog, so repeated taps or resumes do not stack
     * copies.
     */
    final void showChatFragment() {
        if (chatFragment.getDialog() == null) {
            chatFragment.show(getFragmentManager(), chatTag);
        }
    }

    // 显示控制窗口
    final void showControlRequestDialog() {
        // The message names opponentId and uses the controlled variant when controlled is true.
        Log.d("#5570", "Show Dialog@control");
        String message = getString(!controlled ? R.string.msg_rcv_control_request
                : R.string.msg_rcv_controlled_request, opponentId);
        CustomDialog customDialog = interruptFragment.getCustomDialog();
        // When the request dialog already exists, the SupportRequestCancel service is started with
        // requestSessionId and the visible dialog's text is replaced; no new dialog is shown.
        if (customDialog != null) {
            Intent intent = new Intent(getApplicationContext(), SupportRequestCancel.class);
            intent.putExtra("session_id", requestSessionId);
            startService(intent);
            customDialog.setMessage(message);
        } else {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.inquire_connect));
            args.putString("message", message);
            interruptFragment.show(getFragmentManager(), interruptTag, args);
        }
    }

    /**
     * Shown only when no survey dialog exists or the existing one is not showing; the same guard
     * is used for the low-speed, reconnect and call dialogs.
     */
    final void showSurveyDialog() {
        Dialog dialog = surveyFragment.getCustomDialog();
        if (dialog == null || !dialog.isShowing()) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.inquire_survey_title));
            args.putString("message", getString(R.string.inquire_survey_msg));
            surveyFragment.show(getFragmentManager(), surveyTag, args);
        }
    }

    // 打开保存的网址，未安装浏览器时提示
    final void openStoredUrl() {
        // The URL is cleared before launching, so it is opened at most once even if no browser can
        // handle it.
        String url = preferences.getSurveyUrl();
        if (!TextUtils.isEmpty(url)) {
            preferences.clearSurveyUrl();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), R.string.err_sys_browser_not_installed,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only for a non-empty stored survey URL; null and "" both count as absent.
     */
    final boolean hasStoredUrl() {
        return !TextUtils.isEmpty(preferences.getSurveyUrl());
    }

    /**
     * Unlike the other helpers, this one always dismisses any existing disconnect dialog first and
     * then shows a fresh one.
     */
    final void showDisconnectDialog() {
        dismissDialog(disconnectFragment);
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.inquire_disconnect));
        args.putString("message", getString(R.string.inquire_discon_support));
        disconnectFragment.show(getFragmentManager(), disconTag, args);
    }

    final void showLowSpeedAlert() {
        Dialog dialog = lowSpeedFragment.getAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.alert_low_speed_connection_title));
            args.putString("message", getString(R.string.alert_low_speed_connection_msg));
            lowSpeedFragment.show(getFragmentManager(), lowSpeedTag, args);
        }
    }

    final void showReconnectDialog() {
        Dialog dialog = reconnectFragment.getCustomDialog();
        if (dialog == null || !dialog.isShowing()) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.inquire_reconnect_title));
            args.putString("message", getString(R.string.inquire_reconnect_msg));
            reconnectFragment.show(getFragmentManager(), reconnectTag, args);
        }
    }

    /**
     * callPending makes the next onResume raise event 12. That event finishes the activity only in
     * phase 0.
     */
    final void startConnectActivity(boolean accepted) {
        callPending = true;
        Intent intent = new Intent(getApplicationContext(), ConnectActivity.class);
        // The mode value sent to ConnectActivity depends only on controlled.
        intent.putExtra("mode", controlled ? 65793 : 65794);
        intent.putExtra("session_id", sessionId);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("opponent", opponentId);
        intent.putExtra("accepted", accepted);
        startActivity(intent);
    }

    final void endSupport(boolean selfInitiated) {
        stopGuestService();
        // The traffic usage from trafficMonitor is put into the end message before the result is
        // saved and the session is wound down.
        String usage = NetworkTrafficMonitor.formatBytes(trafficMonitor.getBytesSinceBaseline());
        Toast.makeText(getApplicationContext(),
                getString(selfInitiated ? R.string.msg_end_support : R.string.msg_end_support_by_target, usage),
                Toast.LENGTH_LONG).show();
        // The end reason is saved with code 0 before finishOrSurvey picks the next phase.
        sessionState.setEndReason(selfInitiated, 0);
        finishOrSurvey();
    }

    final void showCallDialog() {
        Dialog dialog = callFragment.getCustomDialog();
        if (dialog == null || !dialog.isShowing()) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.inquire_call_title));
            args.putString("message", getString(R.string.inquire_call_msg));
            callFragment.show(getFragmentManager(), callTag, args);
        }
    }

    /**
     * An open interrupt dialog takes priority: phase 1 waits for its answer (events 1 and 2). A
     * pending survey comes next, in phase 2 where events 6 and 7 act. Otherwise phase 0 is set and
     * the activity finishes.
     */
    final void finishOrSurvey() {
        if (isFragmentShowing(interruptTag)) {
            changePhase(1);
        } else if (surveyPending) {
            changePhase(2);
            showSurveyDialog();
        } else {
            changePhase(0);
            finish();
        }
    }

    /**
     * Phases 4 to 6 keep the "support starting" progress dialog open without duplicating it;
     * phases 0 to 3 and 7 dismiss it; other phase values change nothing.
     */
    final void updatePhaseDialogs() {
        if (resumed) {
            switch (phase) {
                case 0 :
                case 1 :
                case 2 :
                case 3 :
                    dismissDialog(progressFragment);
                    break;
                case 4 :
                case 5 :
                case 6 :
                    String message = getString(R.string.progress_support_starting);
                    Dialog dialog = progressFragment.getDialog();
                    if (dialog == null || !dialog.isShowing()) {
                        progressFragment.show(getFragmentManager(), progressTag, message);
                    }
                    break;
                case 7 :
                    dismissDialog(progressFragment);
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * Posts RefreshCheckboxTask to the UI thread, so callers on other threads can report the end
     * of a call.
     */
    final void notifyCallEnded() {
        runOnUiThread(new RefreshCheckboxTask(this));
    }

}
