/*
 * Checks that calls made through the session, frame buffer, user input and power manager proxies
 * reach local stub objects and bring back both return values and filled-in out-parameters, and
 * that RemoteFrameBufferInfo keeps its fields across a Parcel write and read. Each nested stub
 * answers with fixed values and stores what it received in a field. The test can then compare what
 * the caller got with what the stub saw. The session stub hands out its own frame buffer and input
 * stubs, so the proxies obtained through it lead back to objects the test can inspect.
 */
package jp.co.telvezo.oda.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteBinderTest {

    /**
     * Each method returns a different fixed value, so every proxy call can be matched to its own
     * answer. getFrameBufferInfo adds the requested buffer number to the width: passing 3 yields
     * 720 + 3 = 723, which shows the argument crossed over as well as the result.
     */
    static class FrameBuffer extends RemoteFrameBufferStub {
        double scale;
        public int getStatus() { return 7; }
        public int setScale(double s) { scale = s; return 1; }
        public int getFrameBufferInfo(int fb, RemoteFrameBufferInfo o) { o.width = 720 + fb; o.height = 1280; return 0; }
        public int getDepth() { return 32; }
        public int getScaledFrameBufferInfo(int fb, RemoteFrameBufferInfo o) { o.width = 360; o.bufferIsScaled = true; return 2; }
        public int getRotation() { return 90; }
        public IBinder asBinder() { return this; }
    }

    static class UserInput extends RemoteUserInputStub {
        KeyEvent key;
        MotionEvent motion;
        String text;
        public boolean isEnabled() { return true; }
        /**
         * Stores the event even when it is null, so a null dispatch replaces the earlier key
         * event. It returns false for null, and the test uses both effects to see null arrive as
         * null.
         */
        public boolean dispatchKeyEvent(KeyEvent ev) { key = ev; return ev != null; }
        public boolean dispatchMotionEvent(MotionEvent ev) { motion = ev; return true; }
        public boolean sendText(String t) { text = t; return true; }
        public boolean isBusy() { return false; }
        public IBinder asBinder() { return this; }
    }

    static class Power extends RemotePowerManagerStub {
        String tag;
        public boolean isScreenOn() { return true; }
        public boolean acquireWakeLock(String t) { tag = t; return true; }
        public boolean isStandby() { return false; }
        public IBinder asBinder() { return this; }
    }

    static class Session extends RemoteControlSessionStub {
        final FrameBuffer fb = new FrameBuffer();
        final UserInput in = new UserInput();
        public RemoteFrameBuffer getFrameBuffer() { return fb; }
        public RemoteUserInput getUserInput() { return in; }
        /**
         * Returns null so the test can check that a null interface comes back through the proxy as
         * null.
         */
        public RemotePowerManager getPowerManager() { return null; }
        public IBinder asBinder() { return this; }
    }

    @Test
    public void callsThroughEachProxyReachTheStubAndReturnItsAnswers() throws Exception {
        Session session = new Session();
        // asInterface on a local stub must give back a RemoteControlSessionProxy rather than the
        // stub, so every call below passes through a proxy even though both ends are in one
        // process.
        RemoteControlSession remote = RemoteControlSessionStub.asInterface(session);
        assertTrue(remote instanceof RemoteControlSessionProxy);

        RemoteFrameBuffer fb = remote.getFrameBuffer();
        assertTrue(fb instanceof RemoteFrameBufferProxy);
        assertEquals(7, fb.getStatus());
        assertEquals(1, fb.setScale(0.5));
        assertEquals(0.5, session.fb.scale, 0);
        // One info object is reused. The first call sets width to 723 and height to 1280. The
        // second overwrites width with 360 and sets bufferIsScaled, so out-parameters are written
        // back on every call.
        RemoteFrameBufferInfo info = new RemoteFrameBufferInfo();
        assertEquals(0, fb.getFrameBufferInfo(3, info));
        assertEquals(723, info.width);
        assertEquals(1280, info.height);
        assertEquals(2, fb.getScaledFrameBufferInfo(0, info));
        assertEquals(360, info.width);
        assertTrue(info.bufferIsScaled);
        assertEquals(32, fb.getDepth());
        assertEquals(90, fb.getRotation());

        RemoteUserInput in = remote.getUserInput();
        assertTrue(in.isEnabled());
        assertFalse(in.isBusy());
        assertTrue(in.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(KeyEvent.KEYCODE_BACK, session.in.key.getKeyCode());
        // With a null event the stub returns false (ev != null fails) and stores null, which the
        // next line sees through the stub's own field.
        assertFalse(in.dispatchKeyEvent(null));
        assertNull(session.in.key);
        assertTrue(in.dispatchMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0)));
        assertEquals(12f, session.in.motion.getX(), 0);
        assertTrue(in.sendText("hello"));
        assertEquals("hello", session.in.text);

        // The session stub has no power manager, so the power manager is wrapped through its own
        // stub and asInterface instead.
        assertNull(remote.getPowerManager());
        Power power = new Power();
        RemotePowerManager pm = RemotePowerManagerStub.asInterface(power);
        assertTrue(pm.isScreenOn());
        assertFalse(pm.isStandby());
        assertTrue(pm.acquireWakeLock("care"));
        assertEquals("care", power.tag);
    }

    @Test
    public void frameBufferInfoSurvivesAParcelRoundTrip() {
        // Every field except fd and bufferIsScaled is set, so the copy must show those two at
        // their defaults (null and false) while the rest match.
        RemoteFrameBufferInfo info = new RemoteFrameBufferInfo();
        info.width = 1080;
        info.height = 1920;
        info.bpp = 32;
        info.pixelFormat = 1;
        info.orientation = 3;
        info.stride = 4320;
        info.size = 8294400;
        info.bufferIsRotated = true;
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would begin reading after the data
        // just written.
        parcel.setDataPosition(0);
        RemoteFrameBufferInfo copy = (RemoteFrameBufferInfo) RemoteFrameBufferInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1080, copy.width);
        assertEquals(1920, copy.height);
        assertEquals(32, copy.bpp);
        assertEquals(1, copy.pixelFormat);
        assertEquals(3, copy.orientation);
        assertEquals(4320, copy.stride);
        assertEquals(8294400, copy.size);
        assertNull(copy.fd);
        assertFalse(copy.bufferIsScaled);
        assertTrue(copy.bufferIsRotated);
    }
}
