/*
 * Service side of the session interface, as a Binder subclass. Its onTransact decodes each call
 * code, checks the descriptor token and calls the abstract getter that a subclass implements. It
 * writes the getter's result back as a binder. Clients go through asInterface, which picks either
 * the local object or a RemoteControlSessionProxy.
 */
package jp.co.telvezo.oda.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteControlSessionStub extends Binder implements RemoteControlSession {
	static final String DESCRIPTOR = "jp.co.telvezo.oda.remote.IRemoteControlSession";

	// Binder transaction id
	static final int TRANSACTION_getFrameBuffer = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_getUserInput = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getPowerManager = IBinder.FIRST_CALL_TRANSACTION + 2;

	/**
	 * Cast an IBinder object into a RemoteControlSession interface,
	 * generating a proxy if needed.
	 */
	public static RemoteControlSession asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		// queryLocalInterface returns an object only when obj lives in this process and was
		// registered under DESCRIPTOR; calls then skip parceling entirely.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof RemoteControlSession))) {
			return ((RemoteControlSession)iin);
		}
		return new RemoteControlSessionProxy(obj);
	}


	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_getFrameBuffer: {
			data.enforceInterface(DESCRIPTOR);

			RemoteFrameBuffer rc = getFrameBuffer();

			reply.writeNoException();
			// A null result is sent as a null binder, which the proxy turns back into null.
			reply.writeStrongBinder((rc != null) ? rc.asBinder() : null);
			return true;
		}
		case TRANSACTION_getUserInput: {
			data.enforceInterface(DESCRIPTOR);

			RemoteUserInput rc = getUserInput();

			reply.writeNoException();
			reply.writeStrongBinder((rc != null) ? rc.asBinder() : null);
			return true;
		}
		case TRANSACTION_getPowerManager: {
			data.enforceInterface(DESCRIPTOR);

			RemotePowerManager rc = getPowerManager();

			reply.writeNoException();
			reply.writeStrongBinder((rc != null) ? rc.asBinder() : null);
			return true;
		}
		// Answers the framework's descriptor query, so getInterfaceDescriptor works for remote
		// callers.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
