/*
 * Stand-in for the remote-control engine's guest module (jp.co.telvezo.ore1.guest.Guest), which is
 * not in the tree and not served by any registry. No network protocol: the session "connects" on
 * the first two progress() calls and then talks to a host side in the same process through
 * ore1.Loopback. Callbacks come in the engine's order, on the thread that calls progress():
 *   session state (ICallback.onStateChanged): 1 connecting, 2 connected, 3 closed;
 *   on connecting to 2, each enabled module is created (its ICallback.onCreate, then its first
 *   onStateChanged); each pass then hands the host's text chat lines to a running Textchat and
 *   reports an echo every EchoParam interval; after shutdown(), or once the host has shut its
 *   session down, the next progress() moves to 3, destroys the modules (onDestroy) and returns
 *   false. close() tears down what is left and tells the host that the guest closed.
 * A new Guest empties the channel. Each pass also lets a started Desktop send a frame.
 */
package jp.co.telvezo.ore1.guest;

import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.guest.Desktop;
import jp.co.telvezo.orcp1.guest.Input;
import jp.co.telvezo.orcp1.guest.Paint;
import jp.co.telvezo.orcp1.guest.Point;
import jp.co.telvezo.orcp1.guest.Textchat;
import jp.co.telvezo.ore1.Loopback;
import jp.co.telvezo.orsip.ListenerContext;
import jp.co.telvezo.orsip1.SessionDesc;

public class Guest {
    public interface ICallback {
        void onStateChanged(int current, int previous);
    }

    private final ICallback callback;
    private int state = 0;
    private boolean shutdownRequested = false;

    private Input.ICallback inputCallback;
    private Desktop.ICallback desktopCallback;
    private Paint.ICallback paintCallback;
    private Point.ICallback pointCallback;
    private Textchat.ICallback textchatCallback;
    private Echo.EchoParam echoParam;
    private Echo.ICallback echoCallback;
    private Rtc.ICallback rtcCallback;
    private Textchat textchat;
    private Desktop desktop;
    private int sinceEcho = 0;

    public static boolean isAvailable() {
        return true;
    }

    public Guest(SessionDesc sessionDesc, ICallback callback, ListenerContext listenerContext) {
        this.callback = callback;
        // A new session starts with an empty channel.
        Loopback.toHost.clear();
        Loopback.toGuest.clear();
        Loopback.input.clear();
        Loopback.hostClosed = false;
    }

    public void enableInput(Input.ICallback callback) {
        inputCallback = callback;
    }

    public void enableDesktop(Desktop.ICallback callback) {
        desktopCallback = callback;
    }

    public void enablePaint(int param, Paint.ICallback callback) {
        paintCallback = callback;
    }

    public void enablePoint(int param, Point.ICallback callback) {
        pointCallback = callback;
    }

    public void enableTextchat(Textchat.ICallback callback, jp.co.telvezo.orcp1.common.Textchat.TextchatParam param) {
        textchatCallback = callback;
    }

    public void enableEcho(Echo.EchoParam param, Echo.ICallback callback) {
        echoParam = param;
        echoCallback = callback;
    }

    public void enableRtc(Rtc.ICallback callback) {
        rtcCallback = callback;
    }

    public void shutdown() {
        shutdownRequested = true;
    }

    /** Moves the session on by one pass; false once the session is over. */
    public boolean progress(int elapsedMs) {
        if (state == 3)
            return false;
        if (shutdownRequested || Loopback.hostClosed) {
            close();
            return false;
        }
        if (state < 2) {
            setState(state + 1);
            if (state == 2)
                createModules();
            return true;
        }
        if (desktop != null)
            desktop.progress();
        if (textchat != null && textchat.canOperate(1)) {
            String line;
            while ((line = Loopback.toGuest.poll()) != null)
                textchatCallback.onMessage(line);
        }
        sinceEcho += elapsedMs;
        if (echoCallback != null && sinceEcho >= echoParam.intervalMs) {
            // The echo sent on the previous report comes back within this pass.
            echoCallback.onEcho(elapsedMs);
            sinceEcho = 0;
        }
        return true;
    }

    public void close() {
        if (state == 3)
            return;
        int previous = state;
        Loopback.guestClosed = true;
        // The session leaves 2 before its modules go, so their ends are heard as a closed session's.
        setState(3);
        if (previous == 2) {
            if (inputCallback != null) inputCallback.onDestroy();
            if (desktopCallback != null) desktopCallback.onDestroy();
            if (paintCallback != null) paintCallback.onDestroy();
            if (pointCallback != null) pointCallback.onDestroy();
            if (textchatCallback != null) textchatCallback.onDestroy();
            if (rtcCallback != null) rtcCallback.onDestroy();
            textchat = null;
        }
    }

    private void createModules() {
        if (inputCallback != null) new Input(inputCallback);
        if (desktopCallback != null) desktop = new Desktop(desktopCallback);
        if (paintCallback != null) new Paint(paintCallback);
        if (pointCallback != null) new Point(pointCallback);
        if (textchatCallback != null) textchat = new Textchat(textchatCallback);
        if (rtcCallback != null) new Rtc(rtcCallback);
    }

    private void setState(int next) {
        int previous = state;
        state = next;
        callback.onStateChanged(next, previous);
    }
}
