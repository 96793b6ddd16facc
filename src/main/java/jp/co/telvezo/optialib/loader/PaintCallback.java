/*
 * Keeps the loader's paint handle and paintEnabled flag in step with the paint module, and reports
 * when paint starts and stops.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.orcp1.guest.Paint;

/**
 * Mirrors the paint module into the outer loader. Its states: 1 ready, 2 started. Ready and gone
 * are reported as started and stopped; paint events leave the queue only while in 2.
 */
final class PaintCallback implements Paint.ICallback {
    final RelayControlLoader outer;

    PaintCallback(RelayControlLoader outer) {
        this.outer = outer;
    }

    @Override
    public final void onCreate(Paint paint) {
        this.outer.paint = paint;
    }

    @Override
    public final void onDestroy() {
        this.outer.paint = null;
        // Cleared here as well, so paintEnabled is false after destruction whatever the last state
        // was.
        this.outer.paintEnabled = false;
        this.outer.notifyPaintStopped();
    }

    @Override
    public final void onStateChanged(final int current, final int previous) {
        // Rewritten on every change, so leaving 2 for any state, for example 2 to 1, turns it off.
        this.outer.paintEnabled = current == 2;
        if (current == 1 && previous == 0)
            this.outer.notifyPaintStarted();
    }
}
