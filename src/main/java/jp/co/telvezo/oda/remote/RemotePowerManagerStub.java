/*
 * Service side of the power interface. onTransact verifies the descriptor, reads the tag for
 * acquireWakeLock and calls the abstract method that a subclass implements. It writes the boolean
 * result as 1 or 0 after the no-exception header. asInterface returns the local object when obj is
 * one registered in this process, and otherwise a RemotePowerManagerProxy.
 */
package jp.co.telvezo.oda.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemotePowerManagerStub extends Binder implements RemotePowerManager {
	static final String DESCRIPTOR = "jp.co.telvezo.oda.remote.IRemotePowerManager";

	// Binder transaction id
	public static final int TRANSACTION_isScreenOn = IBinder.FIRST_CALL_TRANSACTION + 0;
	/**
	 * acquireWakeLock is +2 and isStandby is +1; the values only need to match the proxy, which
	 * reads them from here.
	 */
	public static final int TRANSACTION_acquireWakeLock = IBinder.FIRST_CALL_TRANSACTION + 2;
	public static final int TRANSACTION_isStandby = IBinder.FIRST_CALL_TRANSACTION + 1;

	/**
	 * Cast an IBinder object into a RemotePowerManager interface,
	 * generating a proxy if needed.
	 */
	public static RemotePowerManager asInterface(IBinder obj) {
		// A null binder maps to a null interface.
		if (obj == null) {
			return null;
		}

		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof RemotePowerManager))) {
			return ((RemotePowerManager)iin);
		} else {
			return new RemotePowerManagerProxy(obj);
		}
	}


	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_acquireWakeLock: {
			data.enforceInterface(DESCRIPTOR);
			String tag = data.readString();
			boolean ret = acquireWakeLock(tag);
			reply.writeNoException();
			reply.writeInt(ret ? 1 : 0);
			return true;
		}
		case TRANSACTION_isStandby: {
			data.enforceInterface(DESCRIPTOR);
			boolean ret = isStandby();
			reply.writeNoException();
			reply.writeInt(ret ? 1 : 0);
			return true;
		}
		case TRANSACTION_isScreenOn: {
			data.enforceInterface(DESCRIPTOR);
			boolean ret = isScreenOn();
			reply.writeNoException();
			reply.writeInt(ret ? 1 : 0);
			return true;
		}
		// Returns the descriptor for the framework's interface-descriptor query instead of
		// dispatching.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
