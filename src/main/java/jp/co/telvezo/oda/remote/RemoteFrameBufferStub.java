/*
 * Service side of the frame buffer interface. onTransact checks the descriptor, reads any
 * arguments and calls the abstract method that a subclass implements. It writes the int result
 * after the no-exception header. For the two info calls it creates a fresh RemoteFrameBufferInfo
 * for the implementation to fill. It then parcels that object behind a marker of 1, so the proxy
 * copies it into the caller's object. asInterface gives clients either the local object or a
 * RemoteFrameBufferProxy.
 */
package jp.co.telvezo.oda.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class RemoteFrameBufferStub extends Binder implements RemoteFrameBuffer {
	static final String DESCRIPTOR = "jp.co.telvezo.oda.remote.IRemoteFrameBuffer";

	// Binder transaction id
	public static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION;
	public static final int TRANSACTION_setScale = IBinder.FIRST_CALL_TRANSACTION + 1;
	public static final int TRANSACTION_getFrameBufferInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
	/**
	 * Codes need only be unique and equal on both ends. Here getDepth is +4 and
	 * getScaledFrameBufferInfo is +3, and the proxy uses these same constants.
	 */
	public static final int TRANSACTION_getDepth = IBinder.FIRST_CALL_TRANSACTION + 4;
	public static final int TRANSACTION_getScaledFrameBufferInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
	public static final int TRANSACTION_getRotation = IBinder.FIRST_CALL_TRANSACTION + 5;

	/**
	 * Cast an IBinder object into a RemoteFrameBuffer interface,
	 * generating a proxy if needed.
	 */
	public static RemoteFrameBuffer asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}

		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof RemoteFrameBuffer))) {
			return ((RemoteFrameBuffer)iin);
		} else {
			return new RemoteFrameBufferProxy(obj);
		}
	}


	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch(code) {
		case TRANSACTION_getStatus: {
			data.enforceInterface(DESCRIPTOR);

			int ret = getStatus();

			reply.writeNoException();
			reply.writeInt(ret);
			return true;
		}
		case TRANSACTION_setScale: {
			data.enforceInterface(DESCRIPTOR);
			double s = data.readDouble();

			int ret = setScale(s);

			reply.writeNoException();
			reply.writeInt(ret);
			return true;
		}
		case TRANSACTION_getFrameBufferInfo: {
			data.enforceInterface(DESCRIPTOR);
			int fb = data.readInt();

			// A fresh object on each call keeps state from an earlier request out of the reply. If
			// the implementation leaves fd null, the parcel carries a 0 flag instead of a
			// descriptor.
			RemoteFrameBufferInfo ofbi = new RemoteFrameBufferInfo();

			int ret = getFrameBufferInfo(fb, ofbi);
			reply.writeNoException();
			reply.writeInt(ret);
			reply.writeInt(1);
			// writeToParcel here does not read its flags argument, so this value does not change
			// the bytes written.
			ofbi.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			return true;
		}
		case TRANSACTION_getDepth: {
			data.enforceInterface(DESCRIPTOR);
			int depth = getDepth();
			reply.writeNoException();
			reply.writeInt(depth);
			return true;
		}
		case TRANSACTION_getScaledFrameBufferInfo: {
			data.enforceInterface(DESCRIPTOR);
			int fb = data.readInt();

			RemoteFrameBufferInfo ofbi = new RemoteFrameBufferInfo();

			int ret = getScaledFrameBufferInfo(fb, ofbi);
			reply.writeNoException();
			reply.writeInt(ret);
			reply.writeInt(1);
			ofbi.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			return true;
		}
		case TRANSACTION_getRotation: {
			data.enforceInterface(DESCRIPTOR);
			int rotation = getRotation();
			reply.writeNoException();
			reply.writeInt(rotation);
			return true;
		}
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
