/*
 * Runs one guest session of RelayControlLoader on a background thread against Loopback. A dynamic
 * proxy records every listener callback, and await() finds them by name. setUp stores
 * certificates, a key store with its password, and the target device's id and nickname before
 * building the loader from a session URL and id. Tests start the loop, drive it with request
 * methods from the test thread and read Loopback's queues to see what left the loader. tearDown
 * shuts the loop down and joins it, so every test must have started it.
 */
package jp.co.telvezo.optialib.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.model.LogType;
import jp.co.telvezo.ore1.Loopback;

/** One guest session on the engine stand-in, run by the loader on its own thread. */
@RunWith(RobolectricTestRunner.class)
public class RelayControlLoaderTest {
    /**
     * Written from the loader thread while await() iterates on the test thread; a copy-on-write
     * list lets iteration run on a snapshot without ConcurrentModificationException.
     */
    private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
    /**
     * Every listener method is answered with null and recorded as its name and arguments, so one
     * recorder covers the whole interface.
     */
    private final RelayControlListener listener = (RelayControlListener) Proxy.newProxyInstance(
            RelayControlListener.class.getClassLoader(), new Class<?>[] {RelayControlListener.class},
            (proxy, method, args) -> {
                events.add(new Object[] {method.getName(), args});
                return null;
            });
    private Context context;
    private RelayControlLoader loader;
    private Thread loop;
    /**
     * volatile so the value the loop thread writes is seen by the test thread.
     */
    private volatile Object result;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(context);
        // One PEM serves as both relay and direct certificate.
        String pem = Base64.encodeToString(read("cert.pem"), Base64.DEFAULT);
        prefs.setRelayCert(pem);
        prefs.setDirectCert(pem);
        prefs.setDirectP12(Base64.encodeToString(read("direct.p12"), Base64.DEFAULT));
        prefs.setDirectPassword("pw");
        prefs.setRelayTargetId("D2");
        prefs.setRelayTargetNickname("hanako");
        Bundle args = new Bundle();
        args.putString("session_url", "orcprs://127.0.0.1:5000/");
        args.putString("session_id", "S1");
        loader = new RelayControlLoader(context, args);
    }

    @After
    public void tearDown() throws Exception {
        loader.requestShutdown();
        loop.join(5000);
    }

    private byte[] read(String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private void start(RelayControlListener l) {
        loader.setListener(l);
        // result takes loadInBackground's return, which the tests expect to be 1 after a requested
        // shutdown.
        loop = new Thread(() -> result = loader.loadInBackground());
        loop.start();
    }

    /** The arguments of the first call of this listener method, waiting up to 5 s for it. */
    private Object[] await(String name) throws InterruptedException {
        // 1000 rounds of 5 ms, about 5 s. It returns the first matching call ever recorded, not
        // the next one, so awaiting the same name twice gives the same call.
        for (int i = 0; i < 1000; i++) {
            for (Object[] e : events)
                if (e[0].equals(name))
                    return (Object[]) e[1];
            Thread.sleep(5);
        }
        // fail throws, so the return below is never reached.
        fail("no " + name);
        return null;
    }

    private void startDesktopAndInput() throws InterruptedException {
        start(listener);
        await("onSessionConnected");
        loader.requestDesktopStart();
        // The first frame must be a bitmap with positive width before input is started.
        assertTrue(((Bitmap) await("onFrameUpdated")[0]).getWidth() > 0);
        loader.requestInputStart();
        await("onInputEnabled");
    }

    @Test
    public void connectsDeliversFrameAndShutdownEndsTheLoop() throws Exception {
        startDesktopAndInput();
        // tearDown requests shutdown again and joins once more; the loop has already ended by
        // then.
        loader.requestShutdown();
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertEquals(1, result);
        await("onSessionClosed");
    }

    @Test
    public void touchKeyAndChatGoOutAndReceivedChatIsLogged() throws Exception {
        startDesktopAndInput();
        SimpleMotionEvent touch = new SimpleMotionEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0), 0, 0, 1f);
        loader.enqueueInput(touch);
        // The same SimpleMotionEvent object reaches Loopback.input, and the second argument of
        // onInputResult is 0.
        assertSame(touch, Loopback.input.poll(5, TimeUnit.SECONDS));
        assertEquals(0, await("onInputResult")[1]);

        loader.requestKeyBack();
        // The back request reaches the engine as a KeyEvent with scan code 0x1b.
        assertEquals(0x1b, ((KeyEvent) Loopback.input.poll(5, TimeUnit.SECONDS)).getScanCode());

        // Text chat opens by itself once the session runs; starting it is requested only after
        // that callback.
        await("onTextchatOpened");
        loader.requestTextchatStart();
        await("onTextchatStarted");
        loader.sendChatMessage("hi");
        assertEquals("hi", Loopback.toHost.poll(5, TimeUnit.SECONDS));

        // A message from the host is logged as a received row. Its device id and nickname come
        // from the relay target stored in setUp, log type is 1, and the text is stored without the
        // trailing "[?]".
        Loopback.toGuest.add("where?[?]");
        await("onTextchatEnabled");
        Cursor c = context.getContentResolver().query(LogType.CHAT_LOG.contentUri, null,
                "is_own = 0", null, null);
        assertTrue(c.moveToFirst());
        assertEquals("D2", c.getString(2));
        assertEquals("hanako", c.getString(4));
        assertEquals(1, c.getInt(5));
        assertEquals("where?", c.getString(6));
        c.close();
    }

    @Test
    public void voiceCallOpensAndHangsUp() throws Exception {
        start(listener);
        // Local audio is reported without starting the desktop. openRtc returns true, and the
        // remote audio callback's first argument is true once the call connects.
        await("onLocalAudioChanged");
        assertTrue(loader.openRtc());
        await("onRtcConnected");
        assertEquals(true, await("onRemoteAudioChanged")[0]);
        loader.hangUpRtc();
        await("onRtcClosed");
    }

    @Test
    public void runsOnAfterItsListenerIsCleared() throws Exception {
        // Text chat opens while no listener is set, as after the activity's onReset.
        start(null);
        // The voice call module is made after text chat has opened.
        for (int i = 0; i < 1000 && loader.rtc == null; i++)
            Thread.sleep(5);
        loader.requestShutdown();
        loop.join(5000);
        assertEquals(1, result);
    }
}
