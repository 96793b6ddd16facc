/*
 * Tracks this app's network traffic against a baseline and reports connectivity changes to one
 * ConnectivityListener. Traffic is the app uid's received plus sent byte counts from TrafficStats;
 * resetBaseline stores the current total and getBytesSinceBaseline subtracts it. setListener
 * delivers the current state at once and registers a ConnectivityChangeReceiver for later changes,
 * which reads the listener field on each broadcast; passing null unregisters it. The static
 * helpers query ConnectivityManager directly, and formatBytes turns a byte count into a short size
 * label.
 */
package com.android.remotecare.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

public final class NetworkTrafficMonitor
{

    public NetworkTrafficMonitor(Context appContext)
    {
        receiver = new ConnectivityChangeReceiver(this);
        context = appContext;
    }

    /**
     * Units step by 1024 and every division truncates. Under 1024 bytes the count is printed as
     * is, e.g. 512 gives "512B"; under 1024 KB whole kilobytes are shown, e.g. 2047 bytes gives
     * "1KB"; larger values get two decimals.
     */
    public static String formatBytes(long bytes)
    {
        String text;
        if(bytes < 1024L)
        {
            text = String.valueOf(bytes);
            return (new StringBuilder(String.valueOf(text))).append("B").toString();
        }
        long kilobytes = bytes / 1024L;
        if(kilobytes < 1024L)
        {
            text = String.valueOf(kilobytes);
            return (new StringBuilder(String.valueOf(text))).append("KB").toString();
        }
        long megabytes = kilobytes / 1024L;
        if(megabytes < 1024L)
        {
            // Two fractional digits come from the kilobytes. For 1536 KB, 153600 / 1024 = 150,
            // which prints "1.50MB"; 1075 KB gives 104, which prints "1.04MB".
            String whole = String.valueOf(kilobytes * 100L / 1024L / 100L);
            text = String.format("%02d", kilobytes * 100L / 1024L % 100L);
            return (new StringBuilder(String.valueOf(whole))).append(".").append(text).append("MB").toString();
        } else
        {
            // Same arithmetic one unit up, from megabytes: 1536 MB gives 153600 / 1024 = 150,
            // printed as "1.50GB".
            String whole = String.valueOf(megabytes * 100L / 1024L / 100L);
            text = String.format("%02d", megabytes * 100L / 1024L % 100L);
            return (new StringBuilder(String.valueOf(whole))).append(".").append(text).append("GB").toString();
        }
    }

    /**
     * Returns true as soon as any listed network is CONNECTED; no manager or no network list gives
     * false.
     */
    public static boolean isAnyNetworkConnected(Context appContext)
    {
        boolean connected = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager)appContext.getSystemService("connectivity");
        if(connectivitymanager != null)
        {
            NetworkInfo networkInfos[] = connectivitymanager.getAllNetworkInfo();
            if(networkInfos != null)
            {
                for(int i = 0; i < networkInfos.length; i++)
                {
                    if(networkInfos[i].getState() == android.net.NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return connected;
    }

    public static boolean isMobileConnected(Context appContext)
    {
        // A missing network counts as not connected.
        NetworkInfo networkinfo = ((ConnectivityManager)appContext.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkinfo != null && networkinfo.isConnected();
    }

    public static boolean isWifiConnected(Context appContext)
    {
        NetworkInfo networkinfo = ((ConnectivityManager)appContext.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkinfo != null && networkinfo.isConnected();
    }

    private static long totalTraffic(Context appContext)
    {
        return TrafficStats.getUidRxBytes(appContext.getApplicationInfo().uid) + TrafficStats.getUidTxBytes(appContext.getApplicationInfo().uid);
    }

    /**
     * Until resetBaseline is called the baseline is zero, so this returns the full total.
     */
    public final long getBytesSinceBaseline()
    {
        return totalTraffic(context) - baselineBytes;
    }

    public final void resetBaseline()
    {
        baselineBytes = totalTraffic(context);
    }

    public final void setListener(ConnectivityListener connectivitylistener)
    {
        listener = connectivitylistener;
        // Unregistering a receiver that is not registered throws, and that is swallowed here.
        if(listener == null)
        {
            try
            {
                context.unregisterReceiver(receiver);
            }
            catch(Exception exception) { }
        } else
        {
            // The listener gets the current state right away, before any broadcast arrives.
            listener.onConnectivityChanged(isWifiConnected(context), isMobileConnected(context), isAnyNetworkConnected(context));
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, intentfilter);
        }
    }

    private Context context;
    private long baselineBytes;
    private BroadcastReceiver receiver;
    ConnectivityListener listener;
}
