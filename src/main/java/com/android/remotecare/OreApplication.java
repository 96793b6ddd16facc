/*
 * Holds the app-wide pieces that both sides of a session use. For the guest side it posts and
 * clears the remote screen's notices under three fixed ids, so onRelayLoadFinished can clear all
 * three by id. For the host side it keeps the engine and session timer that OreHostService writes
 * in, and hands them to screens. The engine is null until that service has run onCreate, and null
 * again after its onDestroy. Static helpers bring an activity back to the front.
 */
package com.android.remotecare;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.android.remotecare.activity.RemoteControlActivity;
import com.android.remotecare.qiku.R;

import jp.co.telvezo.ore1.host.HostEngine;
import jp.co.telvezo.ore1.host.service.IHostInput;
import jp.co.telvezo.ore1.host.service.IHostSession;
import jp.co.telvezo.ore1.host.service.ITextchat;
import jp.co.telvezo.utils.SessionTimer;

/**
 * The app's application class. productName names the app in the download url that is shared
 * with friends (as text and as a QR code); channel names the distribution channel given to the
 * analytics set-up.
 */
public class OreApplication extends Application {
    public static final String productName = "RemoteCare";
    public static final String channel = "local";

    // --=guest side=-- //
    private static final int VOICE_NOTICE = 1, CONTROL_NOTICE = 2, CHAT_NOTICE = 3;

    /**
     * The remote screen's notices: each one brings the remote screen back when tapped. The voice
     * and control notices stay while the call or the session runs.
     */
    private void notice(int id, int textRes, boolean ongoing) {
        // REORDER_TO_FRONT brings an existing remote screen forward instead of stacking a new one
        // on top of it.
        Intent intent = new Intent(this, RemoteControlActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The id is both the notification id and the pending intent's request code, so each notice
        // keeps its own pending intent, and a new post with the same id replaces the old notice.
        // Ongoing notices stay after a tap; the chat notice is cancelled by one.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(textRes))
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
    }

    private void cancelNotice(int id) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
    }

    public void startVoiceNotice() {
        notice(VOICE_NOTICE, R.string.notice_voice, true);
    }

    public void stopVoiceNotice() {
        cancelNotice(VOICE_NOTICE);
    }

    public void startControlNotice() {
        notice(CONTROL_NOTICE, R.string.notice_control, true);
    }

    public void stopControlNotice() {
        cancelNotice(CONTROL_NOTICE);
    }

    /** A chat line came in while the remote screen was in the background. */
    public void showChatNotice() {
        notice(CHAT_NOTICE, R.string.notice_chat, false);
    }

    /** The relay session is over: none of its notices stays. */
    public void onRelayLoadFinished() {
        stopVoiceNotice();
        stopControlNotice();
        cancelNotice(CHAT_NOTICE);
    }

    /**
     * The connect screen was started as the root of its own task. It then answers a request on
     * its own; the app keeps no state for this.
     */
    public void onInterruptedRoot() {
    }

    /** The floating icon was tapped while the remote screen was in the background. */
    public static void handleServiceCallback(Activity activity) {
        restart(activity);
    }

    // --=host side=-- //
    /** The host engine, set by OreHostService while it runs. */
    volatile HostEngine engine;
    /** Times the connected host session, set by OreHostService. */
    SessionTimer sessionTimer;

    /** Brings the activity's task to the front. */
    public static void bringToFront(Activity activity) {
        ((ActivityManager) activity.getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(activity.getTaskId(), 0);
    }

    /** Brings the activity back to the front as the app's screen. */
    public static void restart(Activity activity) {
        // Starting the activity's own class with REORDER_TO_FRONT moves an existing instance
        // forward rather than making a second one.
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /** Starts the host service if it is not running and hides its floating icon. */
    public void refreshHostState() {
        // The service gets this intent even when it is already running; its onStartCommand reads
        // the extra as false and dismisses the widget if it is shown.
        startService(new Intent(this, OreHostService.class).putExtra("floating_icon_visibility", false));
    }

    /** Null until the host service runs. */
    public HostEngine getEngine() {
        // The field is volatile, so a read here sees the service's latest write from any thread.
        return engine;
    }

    public IHostSession getHostSession() {
        // Returns null while no engine is set.
        return engine == null ? null : engine.getSession();
    }

    public IHostInput getHostInput() {
        return engine.getInput();
    }

    public ITextchat getTextchat() {
        return engine.getTextchat();
    }

    public SessionTimer getSessionTimer() {
        // Replaced by a new timer each time the host engine enters state 2, so a caller holding an
        // older one holds the earlier session's timer.
        return sessionTimer;
    }
}
