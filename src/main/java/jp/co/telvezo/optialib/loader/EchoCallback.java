/*
 * Feeds each echo into a LinkQualityTracker stamped with the wall-clock time and forwards its
 * delay; process(), run by the loader, polls the tracker and notifies only when the health differs
 * from the last report.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.optialib.config.LinkQualityTracker;
import jp.co.telvezo.orcp1.common.Echo;

/**
 * Reports each echo's delay and, through a LinkQualityTracker, the link's health: process() runs
 * once per loop pass and reports the health (1 OK, 0 NG) whenever it changes.
 */
final class EchoCallback implements Echo.ICallback {
    private final LinkQualityTracker tracker;
    /**
     * Starts at -1, which is neither 0 nor 1, so the first process() call always reports the
     * current health.
     */
    private int quality = -1;

    final RelayControlLoader outer;

    EchoCallback(RelayControlLoader outer, int echoInterval) {
        this.outer = outer;
        this.tracker = new LinkQualityTracker(echoInterval, outer.echoRecoveryCount);
    }

    @Override
    public final void onEcho(int delayMs) {
        this.tracker.update(true, System.currentTimeMillis());
        this.outer.notifyEchoDelay(delayMs);
    }

    final void process() {
        final int now = this.tracker.poll();
        if (now != this.quality) {
            this.quality = now;
            this.outer.notifyEchoResult(now);
        }
    }
}
