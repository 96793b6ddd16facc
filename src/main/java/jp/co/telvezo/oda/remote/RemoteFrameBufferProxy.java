/*
 * Client side of the frame buffer interface. Each method writes the descriptor token and its
 * arguments, makes a blocking transact call with flags 0, and rethrows any remote exception
 * through readException. It then reads an int result. The two info methods also read a marker and,
 * when it is nonzero, fill the caller's RemoteFrameBufferInfo in place from the rest of the reply.
 * Codes come from RemoteFrameBufferStub, and parcels are recycled in finally on every path.
 */
package jp.co.telvezo.oda.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteFrameBufferProxy implements RemoteFrameBuffer {
	private IBinder binder;

	RemoteFrameBufferProxy(IBinder obj) {
		binder = obj;
	}

	@Override
	public final int getStatus() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteFrameBufferStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemoteFrameBufferStub.TRANSACTION_getStatus, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int setScale(final double scale) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteFrameBufferStub.DESCRIPTOR);
			// The stub reads this with readDouble right after the token, so the argument order
			// here is the wire format.
			data.writeDouble(scale);
			// transact binder remote
			binder.transact(RemoteFrameBufferStub.TRANSACTION_setScale, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getFrameBufferInfo(int fb, RemoteFrameBufferInfo ofbi) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteFrameBufferStub.DESCRIPTOR);
			data.writeInt(fb);
			// transact binder remote
			binder.transact(RemoteFrameBufferStub.TRANSACTION_getFrameBufferInfo, data, reply, 0);
			// reading the result
			reply.readException();
			int ret = reply.readInt();
			// The stub always writes 1 here, so ofbi must be non-null or a NullPointerException
			// follows. Its fields are overwritten from the reply in readFromParcel's order.
			int marker = reply.readInt();
			if (marker != 0) {
				ofbi.readFromParcel(reply);
			}
			// ret is read before the marker because the stub writes the int result first.
			return ret;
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
	public int getDepth() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteFrameBufferStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemoteFrameBufferStub.TRANSACTION_getDepth, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int getScaledFrameBufferInfo(int fb, /* out */ RemoteFrameBufferInfo ofbi) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteFrameBufferStub.DESCRIPTOR);
			data.writeInt(fb);
			// transact binder remote
			binder.transact(RemoteFrameBufferStub.TRANSACTION_getScaledFrameBufferInfo, data, reply, 0);
			// reading the result
			reply.readException();
			int ret = reply.readInt();
			// Same marker and layout as getFrameBufferInfo; only the transaction code differs.
			int marker = reply.readInt();
			if (marker != 0) {
				ofbi.readFromParcel(reply);
			}
			return ret;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int getRotation() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteFrameBufferStub.DESCRIPTOR);
			binder.transact(RemoteFrameBufferStub.TRANSACTION_getRotation, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
