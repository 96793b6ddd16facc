/*
 * Stand-in for the remote-control engine's guest text chat (jp.co.telvezo.orcp1.guest.Textchat),
 * which is not in the tree and not served by any registry. A state is a bit set: bit 0 connected,
 * 1 running, 2 paused, 4 warning (never raised here); canOperate(n) tests bit n. The constructor
 * reports onCreate and "connected"; start() sets running and stop() clears running and paused;
 * setEnabled(false) pauses a running chat and setEnabled(true) resumes it. While running, sent
 * lines go to a host side in the same process through ore1.Loopback.toHost, and Guest hands the
 * host's lines to onMessage.
 */
package jp.co.telvezo.orcp1.guest;

import jp.co.telvezo.ore1.Loopback;

public class Textchat {
    public interface ICallback {
        void onCreate(Textchat textchat);

        void onDestroy();

        void onMessage(String line);

        void onStateChanged(int current, int previous);
    }

    private final ICallback callback;
    private int state = 0;

    public Textchat(ICallback callback) {
        this.callback = callback;
        callback.onCreate(this);
        setState(1);
    }

    public void setEnabled(boolean enabled) {
        if (enabled && canOperate(2))
            setState(state & ~4 | 2);
        else if (!enabled && canOperate(1))
            setState(state & ~2 | 4);
    }

    public void start() {
        if ((state & 6) == 0)
            setState(state | 2);
    }

    public void stop() {
        if ((state & 6) != 0)
            setState(state & ~6);
    }

    public void sendMessageUTF8(String message) {
        if (canOperate(1))
            Loopback.toHost.add(message);
    }

    public boolean canOperate(int op) {
        return (state & (1 << op)) != 0;
    }

    private void setState(int next) {
        final int previous = state;
        state = next;
        callback.onStateChanged(next, previous);
    }
}
