/*
 * Stand-in for the remote-control engine's host session interface
 * (jp.co.telvezo.ore1.host.service.IHostSession), which is not in the tree and not served by any
 * registry.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteException;

public interface IHostSession {
    void shutdown() throws RemoteException;
}
