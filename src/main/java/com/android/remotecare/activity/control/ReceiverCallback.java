/*
 * Turns receiver callbacks into connect events. Each callback builds a new, not-accepted
 * receivedRequest, with mode 66049 for an added peer and 66050 for an updated one, and then fires
 * phase 14 or 15. Those rows are empty in state 0, so in that state only receivedRequest changes.
 */
package com.android.remotecare.activity.control;

import com.android.remotecare.receiver.PeerListListener;

final class ReceiverCallback
implements PeerListListener {
    final ConnectActivity2 activity;

    ReceiverCallback(ConnectActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onPeerAdded(String sessionId, String deviceId, String nickname) {
        this.activity.receivedRequest = new ConnectRequest(this.activity, 66049, sessionId, deviceId, nickname, false);
        this.activity.setPhase(14);
    }

    @Override
    public final void onPeerUpdated(String sessionId, String deviceId, String nickname) {
        this.activity.receivedRequest = new ConnectRequest(this.activity, 66050, sessionId, deviceId, nickname, false);
        this.activity.setPhase(15);
    }
}
