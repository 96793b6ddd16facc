/*
 * Stand-in for the remote-control engine's host input interface
 * (jp.co.telvezo.ore1.host.service.IHostInput), which is not in the tree and not served by any
 * registry: accepting the guest's request to take control, now or automatically.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteException;

public interface IHostInput {
    void enableAcceptAutomatically(boolean enabled) throws RemoteException;

    void accept() throws RemoteException;
}
