/*
 * Stand-in for the remote-control engine's pointer shown on the host's screen
 * (jp.co.telvezo.orcp1.guest.Point), which is not in the tree and not served by any registry.
 * States: 1 ready, 2 started. The constructor reports onCreate and state 1; start() reports 2 and
 * stop() 1. Its operations (the app asks for 3) and invoke() succeed only while started.
 * hide() hides the pointer; the stand-in shows none on the host, so there is nothing to hide.
 */
package jp.co.telvezo.orcp1.guest;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public class Point {
    public interface ICallback {
        void onCreate(Point point);

        void onDestroy();

        void onStateChanged(int current, int previous);
    }

    private final ICallback callback;
    private int state = 0;

    public Point(ICallback callback) {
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

    public void hide() {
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
