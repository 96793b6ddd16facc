/*
 * Checks that `formatBytes` picks the largest unit reached and drops digits instead of rounding:
 * 2047 B is 1KB, and 1075 KB is 1.0498 MB, shown as 1.04MB.
 */
package com.android.remotecare.g;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetworkTrafficMonitorTest {

    @Test
    public void formatsBytesInTheLargestWholeUnit() {
        assertEquals("500B", NetworkTrafficMonitor.formatBytes(500));
        assertEquals("1KB", NetworkTrafficMonitor.formatBytes(2047));
        assertEquals("1.04MB", NetworkTrafficMonitor.formatBytes(1075L * 1024));
        assertEquals("1.50MB", NetworkTrafficMonitor.formatBytes(1536L * 1024));
        assertEquals("1.04GB", NetworkTrafficMonitor.formatBytes(1065L * 1024 * 1024));
    }
}
