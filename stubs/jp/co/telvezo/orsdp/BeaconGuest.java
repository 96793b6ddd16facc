/*
 * Replacement for the engine's jp.co.telvezo.orsdp.BeaconGuest (not in the tree, not served): it
 * sends the session id as a UDP datagram to BeaconHost's loopback port for the channel, once per
 * interval, until stop() is called.
 */
package jp.co.telvezo.orsdp;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BeaconGuest {
    private final byte[] sessionId;
    private final int channelId;
    private final int intervalMs;
    private volatile boolean running;

    public BeaconGuest(Context context, byte[] sessionId, int channelId, int intervalMs) {
        this.sessionId = sessionId;
        this.channelId = channelId;
        this.intervalMs = intervalMs;
    }

    public boolean start() {
        running = true;
        new Thread(new Runnable() {
            public void run() {
                try (DatagramSocket s = new DatagramSocket()) {
                    DatagramPacket p = new DatagramPacket(sessionId, sessionId.length,
                            InetAddress.getLoopbackAddress(), BeaconHost.port(channelId));
                    while (running) {
                        s.send(p);
                        Thread.sleep(Math.max(intervalMs, 10));
                    }
                } catch (Exception e) {
                    running = false;
                }
            }
        }, "BeaconGuest").start();
        return true;
    }

    public void stop() {
        running = false;
    }
}
