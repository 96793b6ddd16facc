/*
 * Stand-in for the remote-control engine's host side, the engine that a host service runs (not in
 * the tree, not served by any registry). No network protocol, no screen capture: start() opens a
 * session that talks to a guest side in the same process through ore1.Loopback. Callbacks come in
 * the engine's order on the main thread, one pass every 100 ms:
 *   session state (ICallback.onStateChanged): 0 idle, 1 connecting, 2 connected, 3 closed by the
 *   guest (its close, heard through ore1.Loopback; the passes stop), 4 lost (never reported);
 *   the first pass connects, creates the text chat (its onCreate, then state 7, running) and
 *   the voice call (an orcp1.common.Rtc as the guest has: states only, no audio) and starts the
 *   desktop (ICallback.onDesktopStateChanged 1, running);
 *   each pass then hands the guest's lines to the text chat's onMessage, and takes the guest's
 *   input events while input is accepted (they are not replayed: no input injection);
 *   shutdown() of the session destroys the text chat (state 0, onDestroy) and the voice call
 *   (onDestroy), stops the desktop, moves the session back to 0 and tells the guest that the host
 *   shut it down.
 * Lines sent by ITextchat go to the guest while the text chat runs.
 */
package jp.co.telvezo.ore1.host;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.ore1.Loopback;
import jp.co.telvezo.ore1.host.service.HostTextchatStub;
import jp.co.telvezo.ore1.host.service.IHostInput;
import jp.co.telvezo.ore1.host.service.IHostSession;
import jp.co.telvezo.ore1.host.service.ITextchat;
import jp.co.telvezo.orsip1.SessionDesc;

public class HostEngine {
    public interface ICallback {
        void onStateChanged(int current, int previous);

        void onDesktopStateChanged(int current, int previous);
    }

    private static final int TEXTCHAT_ID = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ICallback callback;
    private final HostTextchatStub.ICallback textchatCallback;
    private final Rtc.ICallback rtcCallback;
    private int state = 0;
    private int textchatState = 0;
    private boolean acceptAutomatically = false;
    private boolean accepted = false;

    private final Runnable pass = new Runnable() {
        public void run() {
            if (state == 1) {
                setState(2);
                textchatCallback.onCreate(TEXTCHAT_ID);
                setTextchatState(7);
                new Rtc(rtcCallback);
                callback.onDesktopStateChanged(1, 0);
            }
            if (Loopback.guestClosed) {
                setState(3);
                return;
            }
            String line;
            while (textchatState == 7 && (line = Loopback.toHost.poll()) != null)
                textchatCallback.onMessage(TEXTCHAT_ID, line);
            while ((accepted || acceptAutomatically) && Loopback.input.poll() != null)
                accepted = acceptAutomatically;
            handler.postDelayed(this, 100);
        }
    };

    private final IHostSession session = new IHostSession() {
        public void shutdown() {
            end();
        }
    };

    private final IHostInput input = new IHostInput() {
        public void enableAcceptAutomatically(boolean enabled) {
            acceptAutomatically = enabled;
        }

        public void accept() {
            accepted = true;
        }
    };

    private final ITextchat textchat = new ITextchat() {
        public void sendMessageUTF8(String message) {
            if (textchatState == 7)
                Loopback.toGuest.add(message);
        }
    };

    public HostEngine(ICallback callback, HostTextchatStub.ICallback textchatCallback, Rtc.ICallback rtcCallback) {
        this.callback = callback;
        this.textchatCallback = textchatCallback;
        this.rtcCallback = rtcCallback;
    }

    /** Opens a session on the description; null while one is open. */
    public IHostSession start(int mode, SessionDesc desc) throws RemoteException {
        if (state == 1 || state == 2)
            return null;
        Loopback.guestClosed = false;
        setState(1);
        handler.postDelayed(pass, 100);
        return session;
    }

    /** The open session; null while none is open. */
    public IHostSession getSession() {
        return state == 0 ? null : session;
    }

    public IHostInput getInput() {
        return input;
    }

    public ITextchat getTextchat() {
        return textchat;
    }

    private void end() {
        if (state == 0)
            return;
        handler.removeCallbacks(pass);
        if (textchatState == 7) {
            setTextchatState(0);
            textchatCallback.onDestroy(TEXTCHAT_ID);
            rtcCallback.onDestroy();
            callback.onDesktopStateChanged(0, 1);
        }
        Loopback.hostClosed = true;
        setState(0);
    }

    private void setTextchatState(int next) {
        int previous = textchatState;
        textchatState = next;
        textchatCallback.onStateChanged(TEXTCHAT_ID, previous, next);
    }

    private void setState(int next) {
        int previous = state;
        state = next;
        callback.onStateChanged(next, previous);
    }
}
