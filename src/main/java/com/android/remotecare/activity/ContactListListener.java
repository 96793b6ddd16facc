/*
 * Relays peer events into ContactListActivity. It copies the session, device and opponent ids into
 * the activity's fields, then calls dispatch with 15 when a peer is added and 16 when one is
 * updated.
 */
package com.android.remotecare.activity;

import com.android.remotecare.receiver.PeerListListener;

final class ContactListListener implements PeerListListener {
    final ContactListActivity activity;

    ContactListListener(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPeerAdded(String sessionId, String deviceId, String opponentId) {
        activity.sessionId = sessionId;
        activity.deviceId = deviceId;
        activity.opponentId = opponentId;
        // The three fields are written before dispatch runs, so the code that handles event 15
        // reads the ids of this peer.
        activity.dispatch(15);
    }

    @Override
    public final void onPeerUpdated(String sessionId, String deviceId, String opponentId) {
        activity.sessionId = sessionId;
        activity.deviceId = deviceId;
        activity.opponentId = opponentId;
        activity.dispatch(16);
    }
}
