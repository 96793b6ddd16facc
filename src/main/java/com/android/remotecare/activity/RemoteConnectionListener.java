package com.android.remotecare.activity;

import com.android.remotecare.receiver.PeerListListener;

/**
 * Copies peer connect and disconnect details onto the activity, then passes code 10 or 11 to
 * dispatchEvent.
 */
final class RemoteConnectionListener implements PeerListListener {
    final RemoteControlledActivity activity;

    RemoteConnectionListener(RemoteControlledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPeerAdded(String session_id, String peer_id,
            String peer_name) {
        activity.controlled = true;
        // The old sessionId is saved into supportSessionId before being overwritten, and every
        // field is set before dispatchEvent runs.
        activity.supportSessionId = activity.sessionId;
        activity.sessionId = session_id;
        activity.deviceId = peer_id;
        activity.opponentName = peer_name;
        activity.dispatchEvent(10);
    }

    @Override
    public void onPeerUpdated(String session_id, String peer_id,
            String peer_name) {
        activity.controlled = false;
        activity.supportSessionId = activity.sessionId;
        activity.sessionId = session_id;
        activity.deviceId = peer_id;
        activity.opponentName = peer_name;
        activity.dispatchEvent(11);
    }
}
