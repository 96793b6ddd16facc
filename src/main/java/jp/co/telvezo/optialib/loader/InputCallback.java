/*
 * Keeps the loader's input handle in step with the input module's lifetime and turns its state
 * changes into the loader's input notifications.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.orcp1.guest.Input;

/**
 * Mirrors the input module into the outer loader. Its states: 1 ready, 2 started, 3 enabled
 * (the remote side took control). Ready and gone are reported as started and stopped, entering
 * and leaving 3 as enabled and disabled.
 */
final class InputCallback implements Input.ICallback {
    final RelayControlLoader outer;

    InputCallback(RelayControlLoader outer) {
        this.outer = outer;
    }

    @Override
    public final void onCreate(Input input) {
        this.outer.input = input;
    }

    @Override
    public final void onDestroy() {
        this.outer.input = null;
        this.outer.notifyInputStopped();
    }

    @Override
    public final void onStateChanged(final int current, final int previous) {
        // Only the change from 0 to 1 counts as started, so dropping from 3 back to 1 reports
        // disabled but not started again.
        if (current == 1 && previous == 0)
            this.outer.notifyInputStarted();

        if (current == 3)
            this.outer.notifyInputEnabled();
        else
        if (previous == 3)
            this.outer.notifyInputDisabled();
    }
}
