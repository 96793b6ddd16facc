/*
 * Client side of the power interface. Each method sends the descriptor token, plus the tag string
 * for acquireWakeLock, and makes a blocking transact call. It rethrows any remote exception and
 * decodes the reply int as a boolean. Codes and the descriptor come from RemotePowerManagerStub,
 * and parcels are recycled in finally.
 */
package jp.co.telvezo.oda.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemotePowerManagerProxy implements RemotePowerManager {
	private IBinder binder;

	RemotePowerManagerProxy(IBinder obj) {
		binder = obj;
	}

	@Override
	public final boolean isScreenOn() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemotePowerManagerStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemotePowerManagerStub.TRANSACTION_isScreenOn, data, reply, 0);
			// reading the result
			reply.readException();
			// The stub writes 1 for true and 0 for false; any nonzero value reads as true.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean acquireWakeLock(final String tag) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemotePowerManagerStub.DESCRIPTOR);
			// writeString accepts null, and the stub's readString then yields null, so a null tag
			// reaches the implementation unchanged.
			data.writeString(tag);
			// transact binder remote
			binder.transact(RemotePowerManagerStub.TRANSACTION_acquireWakeLock, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}

	@Override
	public boolean isStandby() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemotePowerManagerStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemotePowerManagerStub.TRANSACTION_isStandby, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
