/*
 * Receives relay-session callbacks through the RelayControlListener interface and turns them into
 * activity updates. Most callbacks that touch views or the phase wrap the change in a small
 * Runnable and post it with runOnUiThread; the numbered events 13 to 24 reach handleEvent through
 * HandleCodeTask. Frame, click, draw and pointer results go directly to desktopView, and echo
 * values are written into activity fields. RTC and session lifecycle callbacks start and stop
 * application notices, show toasts and record analytics events.
 */
package com.android.remotecare.activity.control;

import android.graphics.Bitmap;

import com.analytics.event.EventReporter;
import com.android.remotecare.OreApplication;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;
import jp.co.telvezo.optialib.loader.RelayControlListener;

final class ControlCallback implements RelayControlListener {
    final RemoteControlActivity2 activity;

    ControlCallback(RemoteControlActivity2 activity) {
        this.activity = activity;
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and queues it otherwise.
     */
    private void postCode(int code) {
        this.activity.runOnUiThread(new HandleCodeTask(this, code));
    }

    private void postPaintEnabled(boolean enabled) {
        this.activity.runOnUiThread(new EnableFirstButtonTask(this, enabled));
    }

    /**
     * The code selects the branch in ShowChatMessageTask, and only 1, 2 and 3 are ever sent.
     */
    private void postChatReceived(int code) {
        this.activity.runOnUiThread(new ShowChatMessageTask(this, code));
    }

    private void postPointEnabled(boolean enabled) {
        this.activity.runOnUiThread(new EnableSecondButtonTask(this, enabled));
    }

    /**
     * The cast requires the application to be an OreApplication, as in onRtcClosed(),
     * onSessionConnecting() and onSessionClosed().
     */
    @Override
    public final void onRtcOpened() {
        ((OreApplication)this.activity.getApplication()).startVoiceNotice();
    }

    @Override
    public final void onSessionConnected() {
        this.postCode(13);
    }

    @Override
    public final void onEchoDelay(float delay) {
        // Written directly, with no UI-thread hop.
        this.activity.sessionState.echoDelay = delay;
    }

    @Override
    public final void onEchoResult(int result) {
        this.activity.echoResult = result;
    }

    /**
     * Frames are dropped while paused or before phase 6. Phase 6 is entered once both ready bits
     * of readyBits are set.
     */
    @Override
    public final void onFrameUpdated(Bitmap bitmap) {
        if(this.activity.resumed && this.activity.phase >= 6) {
            this.activity.desktopView.setFrame(bitmap);
        }
    }

    @Override
    public final void onInputResult(SimpleMotionEvent event, int value) {
        // The analytics event is recorded before desktopView shows the click, and paint and
        // pointer results follow the same order.
        EventReporter.recordEvent("\u63a7\u5236\u65b9_\u64cd\u4f5c_\u70b9\u51fb");
        this.activity.desktopView.showClick(event, value);
    }

    @Override
    public final void onPaintResult(SimpleMotionEvent event, boolean flag) {
        EventReporter.recordEvent("\u63a7\u5236\u65b9_\u64cd\u4f5c_\u753b\u56fe");
        this.activity.desktopView.showDraw(event, flag);
    }

    @Override
    public final void onRemoteAudioChanged(boolean value) {
        this.activity.runOnUiThread(new SetFlagTask(this, value));
    }

    @Override
    public final void onSessionDisconnected() {
        this.postCode(14);
    }

    @Override
    public final void onRtcError(int state) {
        // States 11 and 29 to 33 each change toasts. Any other state changes nothing here, but
        // notifyCallEnded below still runs for every state, including 11 and 30.
        if(state == 11) {
            this.activity.callStartingToast.show();
        } else if(state == 30) {
            // State 30 ends one timed event and begins another, then replaces the call-starting
            // toast with arriveToast.
            EventReporter.endEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u8fde\u63a5\u65f6\u957f");
            EventReporter.beginEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u4f7f\u7528\u65f6\u957f");
            EventReporter.recordEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u8fde\u63a5\u6210\u529f");
            this.activity.callStartingToast.cancel();
            this.activity.arriveToast.show();
        } else if(state == 31) {
            // State 31 ends only the timed event begun at state 30 and records the value
            // DISCONNECTED.
            EventReporter.endEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u4f7f\u7528\u65f6\u957f");
            EventReporter.recordEventWithValue("\u63a7\u5236\u65b9_\u8bed\u97f3_\u8fde\u63a5\u65ad\u5f00", "DISCONNECTED");
            this.activity.arriveToast.cancel();
            this.activity.retiredToast.show();
        } else if(state == 29) {
            // State 29 ends both timed events and records RETIRED. Like state 31, it replaces
            // arriveToast with retiredToast.
            EventReporter.endEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u8fde\u63a5\u65f6\u957f");
            EventReporter.endEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u4f7f\u7528\u65f6\u957f");
            EventReporter.recordEventWithValue("\u63a7\u5236\u65b9_\u8bed\u97f3_\u8fde\u63a5\u65ad\u5f00", "RETIRED");
            this.activity.arriveToast.cancel();
            this.activity.retiredToast.show();
        } else if(state == 33 || state == 32) {
            // States 32 and 33 share this path. It differs from state 29 only in the recorded
            // value and in showing endedToast.
            EventReporter.endEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u8fde\u63a5\u65f6\u957f");
            EventReporter.endEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u4f7f\u7528\u65f6\u957f");
            EventReporter.recordEventWithValue("\u63a7\u5236\u65b9_\u8bed\u97f3_\u8fde\u63a5\u65ad\u5f00", "\u6302\u65ad");
            this.activity.arriveToast.cancel();
            this.activity.endedToast.show();
        }

        this.activity.notifyCallEnded();
    }

    @Override
    public final void onPointResult(SimpleMotionEvent event, boolean flag) {
        EventReporter.recordEvent("\u63a7\u5236\u65b9_\u64cd\u4f5c_\u6307\u9488");
        this.activity.desktopView.showPointer(event, flag);
    }

    @Override
    public final void onLocalAudioChanged(boolean value) {
        this.activity.runOnUiThread(new UpdateStateTask(this, value));
    }

    /**
     * Desktop and input changes map to handleEvent codes 15 to 20 in this order, so renumbering
     * them here needs the same change in handleEvent.
     */
    @Override
    public final void onDesktopStarted() {
        this.postCode(15);
    }

    @Override
    public final void onDesktopStopped() {
        this.postCode(16);
    }

    @Override
    public final void onInputStarted() {
        this.postCode(17);
    }

    @Override
    public final void onInputStopped() {
        this.postCode(18);
    }

    @Override
    public final void onInputEnabled() {
        this.postCode(19);
    }

    @Override
    public final void onInputDisabled() {
        this.postCode(20);
    }

    /**
     * Paint and pointer start and stop only toggle their buttons and send no handleEvent code.
     */
    @Override
    public final void onPaintStarted() {
        this.postPaintEnabled(true);
    }

    @Override
    public final void onPaintStopped() {
        this.postPaintEnabled(false);
    }

    @Override
    public final void onPointStarted() {
        this.postPointEnabled(true);
    }

    @Override
    public final void onPointStopped() {
        this.postPointEnabled(false);
    }

    /**
     * Opening the chat channel answers at once with requestTextchatStart instead of raising an
     * event.
     */
    @Override
    public final void onTextchatOpened() {
        this.activity.runOnUiThread(new ResumeLoaderTask(this));
    }

    /**
     * Chat stop, disable and start, plus paint cleared, use codes 21 to 24.
     */
    @Override
    public final void onTextchatStopped() {
        this.postCode(21);
    }

    @Override
    public final void onTextchatDisabled() {
        this.postCode(22);
    }

    @Override
    public final void onTextchatStarted() {
        this.postCode(23);
    }

    @Override
    public final void onPaintCleared() {
        this.postCode(24);
    }

    /**
     * Sent, enabled and failed become chat codes 1, 2 and 3, which ShowChatMessageTask handles
     * instead of handleEvent.
     */
    @Override
    public final void onTextchatSent() {
        this.postChatReceived(1);
    }

    @Override
    public final void onTextchatEnabled() {
        this.postChatReceived(2);
    }

    @Override
    public final void onTextchatFailed() {
        this.postChatReceived(3);
    }

    /**
     * Handler.post always queues, even on the UI thread, so callStartedRunnable runs after
     * whatever is already pending on uiHandler.
     */
    @Override
    public final void onRtcConnected() {
        this.activity.uiHandler.post(this.activity.callStartedRunnable);
    }

    @Override
    public final void onRtcClosed() {
        this.activity.uiHandler.post(this.activity.callClosedRunnable);
        ((OreApplication)this.activity.getApplication()).stopVoiceNotice();
    }

    /**
     * Desktop failure and resize are ignored.
     */
    @Override
    public final void onDesktopFailed() {
    }

    @Override
    public final void onDesktopResized() {
    }

    @Override
    public final void onSessionConnecting() {
        ((OreApplication)this.activity.getApplication()).startControlNotice();
    }

    /**
     * A call still up ends with the session, so its notice goes and the audio mode returns too.
     */
    @Override
    public final void onSessionClosed() {
        ((OreApplication)this.activity.getApplication()).stopControlNotice();
        ((OreApplication)this.activity.getApplication()).stopVoiceNotice();
        // Posted last, after both notices have stopped.
        this.activity.uiHandler.post(this.activity.sessionClosedRunnable);
    }
}
