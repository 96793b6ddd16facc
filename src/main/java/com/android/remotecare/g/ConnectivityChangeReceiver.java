/*
 * Receives connectivity-change broadcasts for a NetworkTrafficMonitor and passes fresh Wi-Fi,
 * mobile and any-network states to its current listener.
 */
package com.android.remotecare.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityChangeReceiver extends BroadcastReceiver
{

    public final void onReceive(Context context, Intent intent)
    {
        // Broadcasts that arrive while no listener is set are ignored.
        if(monitor.listener != null)
            monitor.listener.onConnectivityChanged(NetworkTrafficMonitor.isWifiConnected(context), NetworkTrafficMonitor.isMobileConnected(context), NetworkTrafficMonitor.isAnyNetworkConnected(context));
    }

    ConnectivityChangeReceiver(NetworkTrafficMonitor networktrafficmonitor)
    {
        super();
        monitor = networktrafficmonitor;
    }

    final NetworkTrafficMonitor monitor;
}
