/*
 * Receives the three connectivity flags that NetworkTrafficMonitor reports at each change.
 */
package com.android.remotecare.g;

public interface ConnectivityListener
{

    public abstract void onConnectivityChanged(boolean wifiConnected, boolean mobileConnected, boolean anyConnected);
}
