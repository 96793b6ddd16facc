/*
 * Stand-in for the remote-control engine's direct-connection listener
 * (jp.co.telvezo.orsip.ListenerContext), which is not in the tree and not served by any registry.
 * No socket is opened: open() succeeds (returns this, non-null) until destroy().
 */
package jp.co.telvezo.orsip;

import jp.co.telvezo.base.Pkcs12Cert;

public class ListenerContext {
    private boolean destroyed = false;

    public ListenerContext(int type, Pkcs12Cert cert, int connectTimeoutMs, int readTimeoutMs,
            boolean direct, boolean relay) {
    }

    /** Opens the listener for a channel; non-null when it is open. */
    public Object open(int channelId) {
        return destroyed ? null : this;
    }

    public void destroy() {
        destroyed = true;
    }
}
