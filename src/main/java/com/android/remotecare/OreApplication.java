package com.android.remotecare;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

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
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /** Starts the host service if it is not running and hides its floating icon. */
    public void refreshHostState() {
        startService(new Intent(this, OreHostService.class).putExtra("floating_icon_visibility", false));
    }

    /** Null until the host service runs. */
    public HostEngine getEngine() {
        return engine;
    }

    public IHostSession getHostSession() {
        return engine == null ? null : engine.getSession();
    }

    public IHostInput getHostInput() {
        return engine.getInput();
    }

    public ITextchat getTextchat() {
        return engine.getTextchat();
    }

    public SessionTimer getSessionTimer() {
        return sessionTimer;
    }
}
