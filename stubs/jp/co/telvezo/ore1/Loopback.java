/*
 * Part of the remote-control engine stand-in, not a class of the engine's API: the in-process
 * channel between a guest side (ore1.guest.Guest and its orcp1.guest modules) and a host side that
 * runs in the same process. Text chat lines go each way; the guest's input events go to the host
 * as the guest sent them: a SimpleMotionEvent for mouse and touch, a KeyEvent for a key (a remote
 * virtual-key code is carried in the scan code field, with KEYCODE_UNKNOWN). Each side's end of
 * the session reaches the other: the guest's close as the host session's state 3, the host's
 * shutdown as the guest session's disconnect.
 */
package jp.co.telvezo.ore1;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Loopback {
    /** Text chat lines sent by the guest, for the host. */
    public static final BlockingQueue<String> toHost = new LinkedBlockingQueue<String>();
    /** Text chat lines sent by the host, for the guest. */
    public static final BlockingQueue<String> toGuest = new LinkedBlockingQueue<String>();
    /** Input events sent by the guest, for the host. */
    public static final BlockingQueue<Object> input = new LinkedBlockingQueue<Object>();
    /** The guest closed its session, for the host; a new host session clears it. */
    public static volatile boolean guestClosed;
    /** The host shut its session down, for the guest; a new Guest clears it. */
    public static volatile boolean hostClosed;

    private Loopback() {
    }
}
