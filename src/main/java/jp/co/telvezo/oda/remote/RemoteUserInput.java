/*
 * Binder interface for sending input on the service side: key events, motion events, text and two
 * state queries, each answered with a boolean.
 */
package jp.co.telvezo.oda.remote;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface RemoteUserInput extends IInterface {
	public boolean isEnabled() throws RemoteException;
	public boolean dispatchKeyEvent(KeyEvent ev) throws RemoteException;
	public boolean dispatchMotionEvent(MotionEvent ev) throws RemoteException;
	public boolean sendText(String text) throws RemoteException;
	public boolean isBusy() throws RemoteException;
}
