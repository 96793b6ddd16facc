package com.android.remotecare.receiver;

/**
 * Told by ControlRequestReceiver of a friend's support request that arrives while a screen is open.
 */
public interface PeerListListener {
    /** The peer asks to be controlled by this device (support type 1). */
    void onPeerAdded(String sessionId, String deviceId, String nickname);

    /** The peer asks to control this device (support type 0). */
    void onPeerUpdated(String sessionId, String deviceId, String nickname);
}
