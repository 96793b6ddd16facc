/*
 * Turns guest session state changes into the loader's session notifications and sets the loader's
 * succeeded flag on reaching 2.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.ore1.guest.Guest;

/**
 * Mirrors the guest session's state (1 connecting, 2 connected, 3 closed) into the outer loader.
 * Reaching 2 marks the run as succeeded, so the loader's result is 1 even after a later failure.
 */
final class GuestCallback implements Guest.ICallback {
    final RelayControlLoader outer;

    GuestCallback(RelayControlLoader outer) {
        this.outer = outer;
    }

    @Override
    public final void onStateChanged(final int current, final int previous) {
        // Checked before current, so a change from 2 to 3 notifies disconnected first and closed
        // second, while a change from 1 to 3 only notifies closed.
        if (previous == 2)
            this.outer.notifySessionDisconnected();

        if (current == 1) {
            this.outer.notifySessionConnecting();
        }
        else
        if (current == 2) {
            this.outer.succeeded = true;
            this.outer.notifySessionConnected();
        }
        else
        if (current == 3) {
            this.outer.notifySessionClosed();
        }
    }
}
