/*
 * Stand-in for the remote-control engine's host service base class
 * (jp.co.telvezo.ore1.host.service.HostService), which is not in the tree and not served by any
 * registry: the Service that the app's host-side service extends.
 */
package jp.co.telvezo.ore1.host.service;

import android.app.Service;

public abstract class HostService extends Service {
}
