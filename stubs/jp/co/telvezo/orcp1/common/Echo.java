/*
 * Stand-in for the remote-control engine's echo (round-trip) measurement
 * (jp.co.telvezo.orcp1.common.Echo), which is not in the tree and not served by any registry:
 * its parameters and its callback. ore1.guest.Guest reports one echo every intervalMs, with the
 * time it took to come back.
 */
package jp.co.telvezo.orcp1.common;

public final class Echo {
    public static final class EchoParam {
        public final int intervalMs;

        /** The timeouts matter to a real link only; the in-process echo always comes back. */
        public EchoParam(int intervalMs, int heartbeatTimeoutMs, int responseTimeoutMs) {
            this.intervalMs = intervalMs;
        }
    }

    public interface ICallback {
        void onEcho(int delayMs);
    }

    private Echo() {
    }
}
