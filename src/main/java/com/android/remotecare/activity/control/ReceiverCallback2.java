package com.android.remotecare.activity.control;

import com.android.remotecare.receiver.PeerListListener;

final class ReceiverCallback2
implements PeerListListener {
    final RemoteControlActivity2 owner;

    private ReceiverCallback2(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    /**
     * The byte parameter only selects this constructor; its value is never read.
     */
    ReceiverCallback2(RemoteControlActivity2 remoteControlActivity2, byte marker) {
        this(remoteControlActivity2);
    }

    @Override
    public final void onPeerAdded(String id, String target, String detail) {
        this.owner.controlled = true;
        // The current id is kept as previousSessionId before being overwritten.
        this.owner.previousSessionId = this.owner.sessionId;
        this.owner.sessionId = id;
        this.owner.sessionTarget = target;
        this.owner.sessionDetail = detail;
        // Peer code 10 marks a start and 11 a stop, sent only after all session fields are
        // updated.
        this.owner.notifyPeerChange(10);
    }

    @Override
    public final void onPeerUpdated(String id, String target, String detail) {
        this.owner.controlled = false;
        this.owner.previousSessionId = this.owner.sessionId;
        this.owner.sessionId = id;
        this.owner.sessionTarget = target;
        this.owner.sessionDetail = detail;
        this.owner.notifyPeerChange(11);
    }
}
