/*
 * Creates one host engine per service life and puts it on the application object until onDestroy,
 * so screens reach it only while the service runs. Every event leaves through sendCallback as one
 * broadcast; for engine states 2 and up, the code is the state number itself. The same VoiceCall
 * object is both the engine's voice callback and the widget's mute handler. It holds the Rtc that
 * the engine hands over and acts on it when the mic is tapped.
 */
package com.android.remotecare;

import android.content.Intent;
import android.os.IBinder;

import com.android.remotecare.qiku.R;
import com.android.remotecare.widget.FloatingCallWidget;

import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.RelayAddressFormatter;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.ore1.host.HostEngine;
import jp.co.telvezo.ore1.host.service.HostService;
import jp.co.telvezo.utils.SessionTimer;

/**
 * The controlled side's host service: runs the host engine, tells the screen of the engine's
 * events with the host-callback broadcast (extra service_callback: 2 connected, 3 closed by the
 * peer, 4 lost, 7 / 8 desktop started / stopped, 10 / 11 text chat on / off, 12 a chat line in
 * chat_message; 9 disconnect and 14 back to the screen from the floating widget), and shows the
 * floating call widget while started with floating_icon_visibility true. The widget's mic starts
 * and ends the engine's voice call, whose states come back to the widget.
 */
public class OreHostService extends HostService implements HostEngine.ICallback {
    final TextchatHandler textchatHandler = new TextchatHandler();
    private HostEngine engine;
    private FloatingCallWidget floatingWidget;
    /**
     * Tracks what the widget shows, so repeated start commands with the same visibility neither
     * show nor dismiss it again.
     */
    private boolean floatingShown = false;

    /** Sends one host-callback code as a widget action. */
    private final class CallbackSender implements Runnable {
        private final int code;

        CallbackSender(int code) {
            this.code = code;
        }

        @Override
        public void run() {
            // A fresh intent for each send, since sendCallback sets its action and extra on the
            // intent it is given.
            sendCallback(new Intent(), code);
        }
    }

    /**
     * The engine's voice call. As the widget's mute handler it opens the call when the widget has
     * stored off-hook and hangs it up when on-hook; each state is stored as the call status
     * (true while connected) and passed to the widget.
     */
    private final class VoiceCall implements Rtc.ICallback, Runnable {
        private Rtc rtc;

        @Override
        public void run() {
            AppPreferences prefs = AppPreferences.getInstance(OreHostService.this);
            // The on-hook preference is a string. parseBoolean reads anything but "true" (in any
            // case), and also null, as false, and the call is then opened.
            if (Boolean.parseBoolean(prefs.getVoipOnHook())) {
                rtc.hangUp();
            } else {
                // The stored relay url is turned into the relay server list the call opens with.
                rtc.open(RelayAddressFormatter.formatRelayServers(prefs.getRelayUrl()));
            }
        }

        @Override
        public void onCreate(Rtc rtc) {
            this.rtc = rtc;
        }

        @Override
        public void onDestroy() {
            rtc = null;
        }

        @Override
        public void onStateChanged(int current, int previous) {
            // Stored as the string "true" or "false"; only state 30 is stored as connected.
            AppPreferences.getInstance(OreHostService.this).setVoipCallStatus(String.valueOf(current == 30));
            floatingWidget.onCallStateChanged(current);
        }

        @Override
        public void onLocalAudioChanged(boolean enabled) {
        }

        @Override
        public void onRemoteAudioChanged(boolean enabled) {
        }
    }

    /** The text chat's events, from ServiceCallback. */
    final class TextchatHandler {
        /**
         * The message id is not passed on; only the text goes out, under chat_message.
         */
        void onTextchatMessage(int id, String message) {
            sendCallback(new Intent().putExtra("chat_message", message), 12);
        }

        void onTextchatStateEntered() {
            sendCallback(new Intent(), 10);
        }

        void onTextchatStateLeft() {
            sendCallback(new Intent(), 11);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VoiceCall call = new VoiceCall();
        // The same VoiceCall goes to the engine here and to the widget below.
        engine = new HostEngine(this, new ServiceCallback(this), call);
        ((OreApplication) getApplication()).engine = engine;
        // The widget only asks whether an expand handler is set.
        Runnable none = new Runnable() {
            @Override
            public void run() {
            }
        };
        floatingWidget = new FloatingCallWidget(new FloatingViewManager(this), this,
                new CallbackSender(14), new CallbackSender(9), none, call);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean visible = intent != null && intent.getBooleanExtra("floating_icon_visibility", false);
        // Only a change of visibility shows or dismisses the widget. A missing extra or a null
        // intent counts as hidden.
        if (visible != floatingShown) {
            floatingShown = visible;
            if (visible) {
                floatingWidget.show();
            } else {
                floatingWidget.dismiss();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((OreApplication) getApplication()).engine = null;
        floatingWidget.dismiss();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStateChanged(int current, int previous) {
        // Each time the engine reaches state 2, a new timer replaces the old one on the
        // application object.
        if (current == 2) {
            ((OreApplication) getApplication()).sessionTimer = new SessionTimer();
        }
        // States 0 and 1 send nothing. For example, state 3 goes out as host-callback code 3.
        if (current >= 2) {
            sendCallback(new Intent(), current);
        }
    }

    @Override
    public void onDesktopStateChanged(int current, int previous) {
        // Desktop state 1 sends 7; every other value sends 8.
        sendCallback(new Intent(), current == 1 ? 7 : 8);
    }

    void sendCallback(Intent intent, int code) {
        // The action comes from resources, so receivers must register for that same string.
        intent.setAction(getString(R.string.intent_action_host_callback));
        sendBroadcast(intent.putExtra("service_callback", code));
    }
}
