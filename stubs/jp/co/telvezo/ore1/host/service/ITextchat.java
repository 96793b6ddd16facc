/*
 * Stand-in for the remote-control engine's host text chat interface
 * (jp.co.telvezo.ore1.host.service.ITextchat), which is not in the tree and not served by any
 * registry: sending a line to the guest.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteException;

public interface ITextchat {
    void sendMessageUTF8(String message) throws RemoteException;
}
