/*
 * Stand-in for the remote-control engine's voice call (jp.co.telvezo.orcp1.common.Rtc), which is
 * not in the tree and not served by any registry. No audio is carried. States, numbered as the
 * app's voice-call handling reads them: 0 idle, 11 opening, 30 connected, 32 hung up. Opening
 * (operation 1) is allowed when idle or hung up, hanging up (5) when opening or connected. open()
 * goes through 11 to 30 and reports the remote audio track on; hangUp() goes to 32 and reports it
 * off. The local primary audio track starts enabled; each change is reported.
 */
package jp.co.telvezo.orcp1.common;

public class Rtc {
    public interface ICallback {
        void onCreate(Rtc rtc);

        void onDestroy();

        void onStateChanged(int current, int previous);

        void onLocalAudioChanged(boolean enabled);

        void onRemoteAudioChanged(boolean enabled);
    }

    private final ICallback callback;
    private int state = 0;
    private boolean localAudio = true;

    public Rtc(ICallback callback) {
        this.callback = callback;
        callback.onCreate(this);
    }

    public boolean canOperate(int op) {
        if (op == 1)
            return state == 0 || state == 32;
        return op == 5 && (state == 11 || state == 30);
    }

    /** stunTurnUrls: the STUN/TURN servers, one per line. */
    public boolean open(String stunTurnUrls) {
        if (!canOperate(1) || stunTurnUrls == null)
            return false;
        setState(11);
        setState(30);
        callback.onRemoteAudioChanged(true);
        return true;
    }

    public boolean hangUp() {
        if (!canOperate(5))
            return false;
        setState(32);
        callback.onRemoteAudioChanged(false);
        return true;
    }

    public boolean getLocalPrimaryAudioTrackEnabled() {
        return localAudio;
    }

    public void setLocalPrimaryAudioTrackEnabled(boolean enabled) {
        if (enabled != localAudio) {
            localAudio = enabled;
            callback.onLocalAudioChanged(enabled);
        }
    }

    private void setState(int next) {
        final int previous = state;
        state = next;
        callback.onStateChanged(next, previous);
    }
}
