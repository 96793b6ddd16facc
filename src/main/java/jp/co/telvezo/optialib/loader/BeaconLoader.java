/*
 * Listens for a network beacon keyed by a hash of the session URL and session ID. When a beacon's
 * payload equals the session ID, it stores in the app preferences a relay URL built from the
 * sender's address. The background load waits in a loop until the callback sets the found flag,
 * the load is cancelled, or a timeout passes. It delivers 0 when found, 2 on timeout, and 1 in
 * every other case.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import jp.co.telvezo.util.Hasher;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.NetworkConfig;
import jp.co.telvezo.orsdp.BeaconHost;

/**
 * セッションIDに一致するビーコンを待ち受け、中継先URLを保存するLoader
 */
public final class BeaconLoader extends BaseLoader implements BeaconHost.ICallback {
    private BeaconHost beacon = null;
    private boolean found = false;
    private final String sessionUrl;
    private final String sessionId;

    public BeaconLoader(Context context, Bundle bundle) {
        super(context);
        sessionUrl = bundle.getString("session_url");
        sessionId = bundle.getString("session_id");
    }

    private Integer waitForBeacon() {
        int result;

        // The cached result and both flags are cleared first so state left by an earlier run
        // cannot end this one early.
        this.result = null;
        clearCancelled();
        clearFound();

        Context context = getContext();
        int key = Hasher.hash(this.sessionUrl + this.sessionId);
        this.beacon = new BeaconHost(context, key, NetworkConfig.retryDelay);
        this.beacon.setCallback(this);
        if (this.beacon.start()) {
            long deadline = System.currentTimeMillis() + NetworkConfig.mediumTimeout;
            boolean timedOut = false;
            while (true) {
                // With the 1 ms sleep below, this loop checks the timeout, cancellation and the
                // found flag about once every millisecond.
                if (deadline != 0 && System.currentTimeMillis() > deadline) {
                    this.beacon.stop();
                    timedOut = true;
                    break;
                }
                if (consumeCancelled()) {
                    break; // user cancelled
                }
                if (isFound()) {
                    break;
                }
                try {
                    Thread.sleep(1);
                }
                catch (InterruptedException e) {
                    break;
                }
            }
            this.beacon.stop();
            this.beacon = null;
            // Timeout is tested first: a timeout gives 2, then a match gives 0, and a cancel, an
            // interrupt or a failed start gives 1. A match that arrives in the same pass as the
            // deadline still gives 2.
            result = !timedOut ? (!isFound() ? 1 : 0) : 2;
        }
        else {
            result = 1;
        }

        return result;
    }

    /**
     * The found flag is read and written only through these synchronized methods, so the value the
     * callback sets is visible to the waiting loop.
     */
    private synchronized boolean isFound() {
        return found;
    }

    private synchronized void markFound() {
        found = true;
    }

    private synchronized void clearFound() {
        found = false;
    }

    @Override
    public final Object loadInBackground() {
        return waitForBeacon();
    }

    @Override
    public final boolean onFound(SocketAddress from, byte[] msg, int length) {
        boolean accepted = false;
        // The payload is decoded with the platform default charset and must equal sessionId
        // exactly.
        String peerIdentifier = new String(msg, 0, length);
        if (TextUtils.equals(peerIdentifier, this.sessionId)) {
            InetSocketAddress address = (InetSocketAddress) from;
            String relay = String.format("orcpds://%s:%d/",
                                            address.getAddress().getHostAddress(),
                                            address.getPort());

            Log.d("HostBeaconLoader", "onFound@" + relay);
            AppPreferences.getInstance(this.getContext())
                .setRelayUrl(relay + "," + this.sessionUrl);
            markFound();
            accepted = true;
        }
        // Returns true only for a payload that matches the session ID.
        return accepted;
    }
}
