/*
 * Replacement for the remote-control engine's session timer (jp.co.telvezo.utils.SessionTimer),
 * which is not in the tree and not served by any registry: it times a session from its creation
 * until stop(); a second stop() keeps the first end.
 */
package jp.co.telvezo.utils;

public class SessionTimer {
    private final long startedAt = System.currentTimeMillis();
    private long stoppedAt = 0;

    public void stop() {
        if (stoppedAt == 0)
            stoppedAt = System.currentTimeMillis();
    }
}
