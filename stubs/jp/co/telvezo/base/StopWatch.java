/*
 * Replacement for the remote-control engine's stop watch (jp.co.telvezo.base.StopWatch), which is
 * not in the tree and not served by any registry. lap() gives the milliseconds since the previous
 * lap, or since construction for the first one; the fraction of a millisecond left over counts
 * toward the next lap. It reads System.nanoTime, which runs in real time even where the Android
 * clock is held still (Robolectric).
 */
package jp.co.telvezo.base;

public class StopWatch {
    private long last = System.nanoTime();

    public long lap() {
        final long now = System.nanoTime();
        final long ms = (now - last) / 1000000L;
        last += ms * 1000000L;
        return ms;
    }
}
