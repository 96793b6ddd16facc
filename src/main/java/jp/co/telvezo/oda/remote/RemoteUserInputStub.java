/*
 * Service side of the user input interface. onTransact checks the descriptor, rebuilds the
 * argument from the parcel and calls the abstract method that a subclass implements. It writes the
 * boolean result as 1 or 0 after the no-exception header. asInterface gives clients the local
 * object when obj is registered in this process under DESCRIPTOR, and otherwise a
 * RemoteUserInputProxy.
 */
package jp.co.telvezo.oda.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class RemoteUserInputStub extends Binder implements RemoteUserInput {
	static final String DESCRIPTOR = "jp.co.telvezo.oda.remote.IRemoteUserInput";

	// Binder transaction id
	static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION;
	/**
	 * dispatchMotionEvent is +1 and dispatchKeyEvent is +2. The proxy reads these same constants,
	 * so a caller that uses other numbers reaches a different method.
	 */
	static final int TRANSACTION_dispatchMotionEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_dispatchKeyEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_isBusy = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_sendText = IBinder.FIRST_CALL_TRANSACTION + 4;

	/**
	 * Cast an IBinder object into a RemoteUserInput interface,
	 * generating a proxy if needed.
	 */
	public static RemoteUserInput asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}

		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof RemoteUserInput))) {
			return ((RemoteUserInput)iin);
		} else {
			return new RemoteUserInputProxy(obj);
		}
	}


	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_isEnabled: {
			data.enforceInterface(DESCRIPTOR);
			boolean ret = isEnabled();
			reply.writeNoException();
			reply.writeInt(ret ? 1 : 0);
			return true;
		}

		case TRANSACTION_dispatchKeyEvent: {
			data.enforceInterface(DESCRIPTOR);

			KeyEvent event;
			// A zero flag means the proxy sent null, and the implementation then receives a null
			// event.
			if (data.readInt() != 0) {
				// createFromParcel consumes exactly the bytes that the proxy's writeToParcel
				// produced.
				event = KeyEvent.CREATOR.createFromParcel(data);
			} else {
				event = null;
			}

			boolean ret = dispatchKeyEvent(event);
			reply.writeNoException();
			reply.writeInt(ret ? 1 : 0);
			return true;
		}

		case TRANSACTION_dispatchMotionEvent: {
			data.enforceInterface(DESCRIPTOR);

			MotionEvent event;
			if (data.readInt() != 0) {
				event = MotionEvent.CREATOR.createFromParcel(data);
			} else {
				event = null;
			}

			boolean ret = dispatchMotionEvent(event);
			reply.writeNoException();
			reply.writeInt(ret ? 1 : 0);
			return true;
		}

		case TRANSACTION_sendText: {
			data.enforceInterface(DESCRIPTOR);

			// This is null when the proxy wrote a null string.
			String text = data.readString();

			boolean ret = sendText(text);
			reply.writeNoException();
			reply.writeInt(ret ? 1 : 0);
			return true;
		}
		case TRANSACTION_isBusy: {
			data.enforceInterface(DESCRIPTOR);
			boolean ret = isBusy();
			reply.writeNoException();
			reply.writeInt(ret ? 1 : 0);
			return true;
		}
		// Answers the framework's descriptor query.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
