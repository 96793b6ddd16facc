/*
 * Stand-in for the remote-control engine's drawing on the host's screen
 * (jp.co.telvezo.orcp1.guest.Paint), which is not in the tree and not served by any registry.
 * States: 1 ready, 2 started. The constructor reports onCreate and state 1; start() reports 2 and
 * stop() 1. Its operations (the app asks for 5) and invoke() succeed only while started.
 * clear() wipes the drawing; the stand-in draws nothing on the host, so there is nothing to wipe.
 */
package jp.co.telvezo.orcp1.guest;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public class Paint {
    public interface ICallback {
        void onCreate(Paint paint);

        void onDestroy();

        void onStateChanged(int current, int previous);
    }

    private final ICallback callback;
    private int state = 0;

    public Paint(ICallback callback) {
        this.callback = callback;
        callback.onCreate(this);
        setState(1);
    }

    public void start() {
        if (state == 1)
            setState(2);
    }

    public void stop() {
        if (state == 2)
            setState(1);
    }

    public boolean canOperate(int op) {
        return state == 2;
    }

    public void clear() {
    }

    public boolean invoke(SimpleMotionEvent event) {
        return state == 2;
    }

    private void setState(int next) {
        final int previous = state;
        state = next;
        callback.onStateChanged(next, previous);
    }
}
