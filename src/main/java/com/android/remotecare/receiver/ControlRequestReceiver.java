/*
 * Delivers support requests, sent as local broadcasts, to the screen that registered for them.
 * Each register call adds a receiver on the application context and increases a shared count, and
 * each unregister reduces it. isListening reports whether any screen is registered, which decides
 * whether pushed requests are fetched at all.
 */
package com.android.remotecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered at run time by the open screen. The broadcast carries the request as the server's
 * connection request does: session_id, device_id, nickname and support (0 the peer asks to
 * control, 1 the peer asks to be controlled).
 */
public class ControlRequestReceiver extends BroadcastReceiver {
    /**
     * Both this receiver's filter and the broadcasts PushReceiver sends use this action string.
     */
    public static final String ACTION = "com.android.remotecare.CONTROL_REQUEST";

    /** How many receivers are registered through this class: screens that hear a request. */
    private static final AtomicInteger registered = new AtomicInteger();

    /**
     * Chosen per registration, so each screen gets the requests for itself.
     */
    private final PeerListListener listener;

    private ControlRequestReceiver(PeerListListener listener) {
        this.listener = listener;
    }

    public static ControlRequestReceiver register(Context context, PeerListListener listener) {
        ControlRequestReceiver receiver = new ControlRequestReceiver(listener);
        // Registered on the application context; unregister uses the same context, as Android
        // requires.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ACTION));
        // Counted only after registerReceiver returns, so a failed registration is not counted.
        registered.incrementAndGet();
        return receiver;
    }

    public static void unregister(Context context, ControlRequestReceiver receiver) {
        context.getApplicationContext().unregisterReceiver(receiver);
        // If unregisterReceiver throws because the receiver was not registered, this line is
        // skipped and the count stays unchanged.
        registered.decrementAndGet();
    }

    /** Whether a screen has a receiver registered. */
    public static boolean isListening() {
        // True while at least one receiver is registered, counting across all screens.
        return registered.get() > 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String sessionId = intent.getStringExtra("session_id");
        String deviceId = intent.getStringExtra("device_id");
        String nickname = intent.getStringExtra("nickname");
        // A missing support extra reads as -1, and such a request is dropped. Only 0 and 1 reach
        // the listener.
        int support = intent.getIntExtra("support", -1);
        // support 1 calls onPeerAdded and support 0 calls onPeerUpdated, each with the same three
        // strings.
        if (support == 1) {
            listener.onPeerAdded(sessionId, deviceId, nickname);
        } else if (support == 0) {
            listener.onPeerUpdated(sessionId, deviceId, nickname);
        }
    }
}
