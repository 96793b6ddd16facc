/*
 * Drives ConnectServerLoader against the stub server for both sides of a support session. As
 * requester, the loader runs on its own thread and the test waits for a session id to appear in
 * preferences. It then lets the session ring and either answers as the target with a direct HTTP
 * PUT or cancels the load. As responder, the loader gets the session id and the answer in its
 * bundle, and the requester side then checks the session.
 */
package jp.co.telvezo.optialib.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.telvezo.optialib.Phone;

@RunWith(RobolectricTestRunner.class)
public class ConnectServerLoaderTest {
    private Context context;
    private AppPreferences pref;

    @Before
    public void setUp() throws Exception {
        context = Phone.start();
        pref = AppPreferences.getInstance(context);
    }

    @After
    public void tearDown() {
        Phone.server.stop();
    }

    /** Asks b for support; after a ringing poll, b answers (over HTTP, while this phone polls) or the load is cancelled. */
    private ConnectResult request(Phone b, Boolean accept) throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("ConnectServer_Request", true);
        args.putInt("ConnectServer_Control", 1);
        args.putString("ConnectServer_DEVICEID", b.id);
        ConnectServerLoader loader = new ConnectServerLoader(context, args);
        ConnectResult[] result = new ConnectResult[1];
        // Cleared so the wait below ends only when this load has stored a new session, not on an
        // id left by an earlier request in the same test.
        pref.clearSessionId();
        Thread thread = new Thread(() -> result[0] = (ConnectResult) loader.loadInBackground());
        thread.start();
        while (pref.getSessionId().isEmpty()) {
            Thread.sleep(20);
        }
        // Gives the loader time to poll while the session is still ringing, so the answer or
        // cancel arrives during polling rather than before it.
        Thread.sleep(1200);
        if (accept == null) {
            loader.cancelLoad();
        } else {
            // Answers as device b, sending b's id, accept or reject, and the auth hash
            // Phone.register computed. The server must reply 200.
            HttpURLConnection c = (HttpURLConnection) new URL(Phone.server.getUrl() + "/sessions/" + pref.getSessionId()).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(new JSONObject().put("deviceId", b.id).put("status", accept ? "accept" : "reject")
                    .put("deviceAuthInfo", new JSONObject().put("auth", b.auth)).toString().getBytes());
            assertEquals(200, c.getResponseCode());
        }
        // If the loader has not returned within 5 s, result[0] stays null and the caller's .code
        // or .status access throws NullPointerException.
        thread.join(5000);
        return result[0];
    }

    @Test
    public void requesterRingsUntilTheTargetAnswers() throws Exception {
        Phone b = Phone.register("bob", null);
        // Registered last, so it is the current device and the requests are made from its
        // preferences.
        Phone.register("ann", null);
        // Accepting yields code 2 and stores a relay limit of 1800000. A second request in the
        // same test that is rejected yields code 4.
        assertEquals(2, request(b, true).code);
        assertEquals(1800000, pref.getRelayLimit());
        assertEquals(4, request(b, false).code);
    }

    @Test
    public void requesterCancelEndsTheSession() throws Exception {
        Phone b = Phone.register("bob", null);
        Phone.register("ann", null);
        ConnectResult result = request(b, null);
        // Cancelling gives status 0x10001B. The session id is read before switching, because after
        // b.use() the live preferences are b's.
        assertEquals(0x10001B, result.status);
        String session = pref.getSessionId();
        b.use();
        // Error header 2005: the session no longer rings.
        assertEquals(0xE0013, new ServerClient(context).answerSession(session, true));
    }

    @Test
    public void responderAnswersTheSession() throws Exception {
        Phone b = Phone.register("bob", null), a = Phone.register("ann", null);
        ServerClient client = new ServerClient(context);
        // Created as a, so the session id is only in a's preferences. It is passed to the loader
        // in the bundle because b's preferences do not hold it.
        assertEquals(0, client.createSession(b.id, 1));
        String session = pref.getSessionId();
        b.use();
        Bundle args = new Bundle();
        args.putString("ConnectServer_SESSIONID", session);
        args.putBoolean("ConnectServer_ACCEPTED", true);
        ConnectResult result = (ConnectResult) new ConnectServerLoader(context, args).loadInBackground();
        // The responder's accept yields 4097, and the relay session id it stored in b's
        // preferences is kept to compare with a's.
        assertEquals(4097, result.code);
        String relay = pref.getRelaySessionId();
        a.use();
        // As a, checkSession stores status "accept" and the same relay session id, so both sides
        // end up with one relay session.
        assertEquals(0, client.checkSession(session));
        assertEquals("accept", pref.getSessionStatus());
        assertEquals(relay, pref.getRelaySessionId());
    }
}
