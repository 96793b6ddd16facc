/*
 * Client side of the user input interface. Each method writes the descriptor token and its
 * argument, makes a blocking transact call and rethrows any remote exception. It reads the reply
 * int as a boolean. Events are parcelled behind a presence flag so that null can be sent, and text
 * goes as a plain string. Codes and the descriptor come from RemoteUserInputStub, and both parcels
 * are recycled in finally on every path.
 */
package jp.co.telvezo.oda.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class RemoteUserInputProxy implements RemoteUserInput {
	private IBinder binder;

	RemoteUserInputProxy(IBinder obj) {
		binder = obj;
	}

	@Override
	public final boolean isEnabled() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteUserInputStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemoteUserInputStub.TRANSACTION_isEnabled, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent ev) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteUserInputStub.DESCRIPTOR);
			// Writes 1 and then the event, or just 0 for null. The stub reads the flag first and
			// only then unparcels a KeyEvent, so the two must stay in this order.
			if (ev != null) {
				data.writeInt(1);
				ev.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			// transact binder remote
			binder.transact(RemoteUserInputStub.TRANSACTION_dispatchKeyEvent, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean dispatchMotionEvent(MotionEvent ev) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteUserInputStub.DESCRIPTOR);
			// Same flag layout as dispatchKeyEvent, but the stub unparcels a MotionEvent, so the
			// event type must match the transaction code.
			if (ev != null) {
				data.writeInt(1);
				ev.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			// transact binder remote
			binder.transact(RemoteUserInputStub.TRANSACTION_dispatchMotionEvent, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean sendText(String text) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteUserInputStub.DESCRIPTOR);
			// No flag is needed here, because writeString itself encodes null and readString
			// returns it as null.
			data.writeString(text);
			// transact binder remote
			binder.transact(RemoteUserInputStub.TRANSACTION_sendText, data, reply, 0);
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
	public boolean isBusy() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteUserInputStub.DESCRIPTOR);
			// transact binder remote
			binder.transact(RemoteUserInputStub.TRANSACTION_isBusy, data, reply, 0);
			// reading the result
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
