/*
 * Client side of the session interface. Each getter sends a request that holds only the stub's
 * descriptor token through the held binder. It then turns the binder in the reply into a typed
 * interface with the matching stub's asInterface. Transaction codes and the descriptor come from
 * RemoteControlSessionStub, so both sides share one numbering. Parcels are taken from the pool on
 * each call and recycled in finally, even when transact or readException throws.
 */
package jp.co.telvezo.oda.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteControlSessionProxy implements RemoteControlSession {
	private IBinder binder;

	RemoteControlSessionProxy(IBinder obj) {
		binder = obj;
	}

	@Override
	public final RemoteFrameBuffer getFrameBuffer() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteControlSessionStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemoteControlSessionStub.TRANSACTION_getFrameBuffer, data, reply, 0);
			// reading the result
			reply.readException();
            // When the service returns null, a null binder arrives here, and asInterface returns
            // null for it, so the caller gets null.
            return RemoteFrameBufferStub.asInterface(reply.readStrongBinder());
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
	public final RemoteUserInput getUserInput() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteControlSessionStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemoteControlSessionStub.TRANSACTION_getUserInput, data, reply, 0);
			// reading the result
			reply.readException();
            return RemoteUserInputStub.asInterface(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final RemotePowerManager getPowerManager() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteControlSessionStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemoteControlSessionStub.TRANSACTION_getPowerManager, data, reply, 0);
			// reading the result
			reply.readException();
            return RemotePowerManagerStub.asInterface(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
