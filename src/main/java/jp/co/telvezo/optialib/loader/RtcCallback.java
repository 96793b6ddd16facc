/*
 * Keeps the loader's rtc handle and rtcOpenRequested flag in step with the call module. Every
 * state is first reported raw through notifyRtcError, then as opened, connected or closed.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.orcp1.common.Rtc;

/**
 * Mirrors the voice call into the outer loader. Each state goes to the listener (0 idle when the
 * module appears, 11 opening, 30 connected, others ended); rtcOpenRequested holds while no call is opening or connected, which
 * lets openRtc open one. The local audio track's state is reported when the module appears and on
 * each change.
 */
final class RtcCallback implements Rtc.ICallback {
    final RelayControlLoader outer;

    RtcCallback(RelayControlLoader outer) {
        this.outer = outer;
    }

    @Override
    public final void onCreate(Rtc rtc) {
        this.outer.rtc = rtc;
        // A newly created module has no call opening or connected, so openRtc may start one
        // straight away.
        this.outer.rtcOpenRequested = true;
        this.outer.notifyRtcError(0);
        this.outer.notifyLocalAudioChanged(rtc.getLocalPrimaryAudioTrackEnabled());
    }

    @Override
    public final void onDestroy() {
        this.outer.rtc = null;
        // Cleared so that openRtc sees no call it can open once the module is gone.
        this.outer.rtcOpenRequested = false;
    }

    @Override
    public final void onStateChanged(final int current, final int previous) {
        this.outer.notifyRtcError(current);
        // Example: 11 or 30 gives false; 29 or 0 gives true, so openRtc may open a call again
        // after one has ended.
        this.outer.rtcOpenRequested = current != 11 && current != 30;

        if (current == 11) {
            this.outer.notifyRtcOpened();
        }
        else
        if (current == 30) {
            this.outer.notifyRtcConnected();
        }
        else
        if (previous == 11 || previous == 30) {
            this.outer.notifyRtcClosed();
        }
    }

    @Override
    public final void onLocalAudioChanged(boolean enabled) {
        this.outer.notifyLocalAudioChanged(enabled);
    }

    @Override
    public final void onRemoteAudioChanged(boolean enabled) {
        this.outer.notifyRemoteAudioChanged(enabled);
    }
}
