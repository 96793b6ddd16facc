/*
 * Stand-in for the remote-control engine's host module (jp.co.telvezo.ore1.host.Host), which is
 * not in the tree and not served by any registry. It reports the host engine as available and
 * names the permissions that it needs, so the app's checks run against the manifest.
 */
package jp.co.telvezo.ore1.host;

import android.Manifest;

public class Host {
    public static boolean isAvailable() {
        return true;
    }

    public static String[] getStandardPermissionNames() {
        return new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE };
    }

    public static String[] getSystemPermissionNames() {
        return new String[0];
    }
}
