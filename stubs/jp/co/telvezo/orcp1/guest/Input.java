/*
 * Stand-in for the remote-control engine's remote input sender (jp.co.telvezo.orcp1.guest.Input),
 * which is not in the tree and not served by any registry. States: 1 ready, 2 started (control
 * asked), 3 enabled (the host took it; this stand-in's host takes it at once). Mouse (operation 2),
 * keys (3) and, when started with touch, touch (8) can be operated only when enabled. What is
 * sent goes to a host side in the same process through ore1.Loopback.input.
 */
package jp.co.telvezo.orcp1.guest;

import android.view.KeyEvent;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;
import jp.co.telvezo.ore1.Loopback;

public class Input {
    public interface ICallback {
        void onCreate(Input input);

        void onDestroy();

        void onStateChanged(int current, int previous);
    }

    private final ICallback callback;
    private int state = 0;
    private boolean touchEnabled = false;

    public Input(ICallback callback) {
        this.callback = callback;
        callback.onCreate(this);
        setState(1);
    }

    public void start(int width, int height, boolean touch) {
        if (state == 1) {
            touchEnabled = touch;
            setState(2);
            setState(3);
        }
    }

    public void stop() {
        if (state != 1)
            setState(1);
    }

    public boolean canOperate(int op) {
        return state == 3 && (op == 2 || op == 3 || op == 8 && touchEnabled);
    }

    /** A remote virtual-key code: it travels in the scan code field of a KEYCODE_UNKNOWN event. */
    public void keyboard(boolean down, int vk) {
        if (canOperate(3))
            Loopback.input.add(new KeyEvent(0, 0, down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_UNKNOWN, 0, 0, -1, vk));
    }

    public void keyboard(KeyEvent event) {
        if (canOperate(3))
            Loopback.input.add(event);
    }

    public boolean touchIsEnabled() {
        return touchEnabled;
    }

    public boolean touch(SimpleMotionEvent event) {
        return canOperate(8) && Loopback.input.add(event);
    }

    public boolean mouse(SimpleMotionEvent event) {
        return canOperate(2) && Loopback.input.add(event);
    }

    private void setState(int next) {
        final int previous = state;
        state = next;
        callback.onStateChanged(next, previous);
    }
}
