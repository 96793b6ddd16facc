/*
 * Keeps the loader's point handle and pointEnabled flag in step with the pointer module, and
 * reports when the pointer starts and stops.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.orcp1.guest.Point;

/**
 * Mirrors the pointer module into the outer loader. Its states: 1 ready, 2 started. Ready and gone
 * are reported as started and stopped; pointer events leave the queue only while in 2.
 */
final class PointCallback implements Point.ICallback {
    final RelayControlLoader outer;

    PointCallback(RelayControlLoader outer) {
        this.outer = outer;
    }

    @Override
    public final void onCreate(Point point) {
        this.outer.point = point;
    }

    @Override
    public final void onDestroy() {
        this.outer.point = null;
        // Cleared here as well, so pointEnabled is false after destruction whatever the last state
        // was.
        this.outer.pointEnabled = false;
        this.outer.notifyPointStopped();
    }

    @Override
    public final void onStateChanged(final int current, final int previous) {
        // Rewritten on every change, so leaving 2 for any state, for example 2 to 1, turns it off.
        this.outer.pointEnabled = current == 2;
        if (current == 1 && previous == 0)
            this.outer.notifyPointStarted();
    }
}
