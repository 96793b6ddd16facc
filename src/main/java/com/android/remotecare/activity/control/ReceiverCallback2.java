package com.android.remotecare.activity.control;

import com.android.remotecare.receiver.PeerListListener;

final class ReceiverCallback2
implements PeerListListener {
    final RemoteControlActivity2 owner;

    ReceiverCallback2(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void onPeerAdded(String sessionId, String deviceId, String opponentId) {
        this.owner.controlled = true;
        // The current id is kept as requestSessionId before being overwritten.
        this.owner.requestSessionId = this.owner.sessionId;
        this.owner.sessionId = sessionId;
        this.owner.deviceId = deviceId;
        this.owner.opponentId = opponentId;
        // Event 10 is a request to be controlled and 11 a request to control, sent only after
        // all session fields are updated.
        this.owner.handleEvent(10);
    }

    @Override
    public final void onPeerUpdated(String sessionId, String deviceId, String opponentId) {
        this.owner.controlled = false;
        this.owner.requestSessionId = this.owner.sessionId;
        this.owner.sessionId = sessionId;
        this.owner.deviceId = deviceId;
        this.owner.opponentId = opponentId;
        this.owner.handleEvent(11);
    }
}
