/*
 * Binder interface to a frame buffer on the service side. The status, scale, depth and rotation
 * calls return ints, and the two info methods fill a RemoteFrameBufferInfo that the caller
 * supplies as an out parameter.
 */
package jp.co.telvezo.oda.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteFrameBuffer extends IInterface {
	public int getStatus() throws RemoteException;
	public int setScale(double scale) throws RemoteException;
	public int getFrameBufferInfo(int fb, /* out */ RemoteFrameBufferInfo ofbi) throws RemoteException;
	public int getDepth() throws RemoteException;
	public int getScaledFrameBufferInfo(int fb, /* out */ RemoteFrameBufferInfo ofbi) throws RemoteException;
	public int getRotation() throws RemoteException;
}
