/*
 * Receives peer list notifications, copies the session, device and opponent ids onto the
 * ReceiptFragment, then runs a state event. An added peer gives event 15 with the fragment as
 * initiator; an updated peer gives event 16 without it.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.receiver.PeerListListener;

final class PeerRequestCallbacks implements PeerListListener {
    final ReceiptFragment fragment;

    PeerRequestCallbacks(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPeerAdded(String sessionId, String deviceId, String opponentId) {
        // All fields are assigned before runState, so they already hold this reply's values when
        // the event goes out.
        fragment.isInitiator = true;
        fragment.sessionId = sessionId;
        fragment.deviceId = deviceId;
        fragment.opponentId = opponentId;
        fragment.runState(15);
    }

    @Override
    public void onPeerUpdated(String sessionId, String deviceId, String opponentId) {
        // Uses the same field order as onPeerAdded, but clears isInitiator.
        fragment.isInitiator = false;
        fragment.sessionId = sessionId;
        fragment.deviceId = deviceId;
        fragment.opponentId = opponentId;
        fragment.runState(16);
    }
}
