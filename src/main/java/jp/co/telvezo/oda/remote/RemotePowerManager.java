/*
 * Binder interface with two boolean state queries and a wake-lock request that takes a tag, each
 * answered with a boolean.
 */
package jp.co.telvezo.oda.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemotePowerManager extends IInterface {
	public boolean isScreenOn() throws RemoteException;
	public boolean acquireWakeLock(String tag) throws RemoteException;
	public boolean isStandby() throws RemoteException;
}
