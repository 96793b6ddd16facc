/*
 * Part of the remote-control engine stand-in (see Paint, Point): the states that the engine's
 * overlays on the host's screen share. States: 1 ready, 2 started; start() reports 2 and stop() 1.
 * Their operations and invoke() succeed only while started.
 */
package jp.co.telvezo.orcp1.guest;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

abstract class Overlay {
    private int state = 0;

    abstract void onStateChanged(int current, int previous);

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

    public boolean invoke(SimpleMotionEvent event) {
        return state == 2;
    }

    final void setState(int next) {
        final int previous = state;
        state = next;
        onStateChanged(next, previous);
    }
}
