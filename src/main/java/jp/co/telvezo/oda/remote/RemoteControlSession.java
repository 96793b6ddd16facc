/*
 * Binder interface for a remote control session that hands out typed frame buffer, user input and
 * power manager interfaces.
 */
package jp.co.telvezo.oda.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteControlSession extends IInterface {
	public RemoteFrameBuffer getFrameBuffer() throws RemoteException;
	public RemoteUserInput getUserInput() throws RemoteException;
	public RemotePowerManager getPowerManager() throws RemoteException;
}
