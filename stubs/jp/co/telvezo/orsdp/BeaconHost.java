/*
 * Replacement for the engine's jp.co.telvezo.orsdp.BeaconHost (not in the tree, not served): it
 * listens for BeaconGuest's UDP datagrams on a loopback port taken from the channel key and hands
 * each one to its callback until the callback accepts one or stop() is called.
 */
package jp.co.telvezo.orsdp;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class BeaconHost {
    public interface ICallback {
        boolean onFound(SocketAddress from, byte[] msg, int length);
    }

    private final int key;
    private final int intervalMs;
    private ICallback callback;
    private DatagramSocket socket;

    public BeaconHost(Context context, int key, int intervalMs) {
        this.key = key;
        this.intervalMs = intervalMs;
    }

    /** The port on which the host listens for the channel with this key. */
    static int port(int key) {
        return 20000 + ((key & 0x7fffffff) % 40000);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public synchronized boolean start() {
        try {
            socket = new DatagramSocket(port(key), InetAddress.getLoopbackAddress());
            socket.setSoTimeout(intervalMs);
        } catch (Exception e) {
            return false;
        }
        final DatagramSocket s = socket;
        new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[1024];
                while (!s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (SocketTimeoutException e) {
                        continue;
                    } catch (Exception e) {
                        break;
                    }
                    if (callback != null && callback.onFound(p.getSocketAddress(), p.getData(), p.getLength())) {
                        break;
                    }
                }
                s.close();
            }
        }, "BeaconHost").start();
        return true;
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
