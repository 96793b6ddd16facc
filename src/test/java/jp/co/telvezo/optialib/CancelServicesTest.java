/*
 * Runs the three cancel services and checks through ServerClient result codes that each removed
 * its record on the stub server: the support session, the pending friend request and the device's
 * own receipt number. Phone.use switches the app's preferences between the two registered devices,
 * so each check runs as the device that would see the change.
 */
package jp.co.telvezo.optialib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ServerClient;

@RunWith(RobolectricTestRunner.class)
public class CancelServicesTest {
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = (Application) Phone.start();
    }

    @After
    public void tearDown() {
        Phone.server.stop();
    }

    @Test
    public void cancelServicesCloseWhatTheyNameOnTheServer() throws Exception {
        Phone b = Phone.register("bob", null), a = Phone.register("ann", null);
        ServerClient client = new ServerClient(context);
        client.createSession(b.id, 1);
        // The session id is the one createSession just stored in the current device's preferences,
        // and it tells the cancel service which session to close.
        Intent intent = new Intent().putExtra("session_id", AppPreferences.getInstance(context).getSessionId());
        Robolectric.buildService(SupportRequestCancel.class).create().get().onHandleIntent(intent);
        b.use();
        // Error header 2002: no support request for this device any more.
        assertEquals(0x160010, client.fetchConnectionRequest());

        // Runs as b, made current by b.use() above, asking a for friendship by a's receipt. As a,
        // the request is first visible (0), and after the cancel service the same check returns
        // 0xA001A.
        client.requestFriend(a.receipt, false, -1);
        a.use();
        assertEquals(0, client.checkFriendRequest());
        Robolectric.buildService(FriendRequestCancel.class).create().get().onHandleIntent(new Intent());
        assertEquals(0xA001A, client.checkFriendRequest());

        // The receipt cancel clears a's stored receipt number. Back as b, asking for a friend by
        // a's old receipt then fails with 0x70019.
        Robolectric.buildService(FriendReceiptCancel.class).create().get().onHandleIntent(new Intent());
        assertEquals("", AppPreferences.getInstance(context).getMyReceiptNumber());
        b.use();
        assertEquals(0x70019, client.requestFriend(a.receipt, false, -1));
    }
}
