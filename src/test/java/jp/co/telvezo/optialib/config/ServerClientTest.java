/*
 * Runs ServerClient against the stub server with devices from Phone. It covers registration and
 * renaming, receipt creation without the phone-state permission, and syncing the contact table
 * with friends on the server. It also covers errors coming back as codes from a response header,
 * from a 404 and from a stopped server.
 */
package jp.co.telvezo.optialib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.remotecare.database.RequestDatabase;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.telvezo.optialib.Phone;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Phone.start();
    }

    @After
    public void tearDown() {
        Phone.server.stop();
    }

    @Test
    public void registersTheDeviceAndRenamesIt() throws Exception {
        Phone a = Phone.register("ann", null);
        assertFalse(a.id.isEmpty());
        assertFalse(a.receipt.isEmpty());
        assertEquals("ann", AppPreferences.getNicknameTrimmed());
        // Renaming keeps the same device id, checked on the last line.
        assertEquals(0, new ServerClient(context).registerByNickname("anna"));
        assertEquals("anna", AppPreferences.getNicknameTrimmed());
        assertEquals(a.id, AppPreferences.getInstance(context).getDeviceId());
    }

    @Test
    public void makesAReceiptWithoutThePhoneStatePermission() throws Exception {
        // Withholds READ_PHONE_STATE in the shadow TelephonyManager and clears DeviceInfo's static
        // instance, so the next use builds it anew without the permission. It is cleared again in
        // finally so later tests do not reuse an instance built here.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Field device = DeviceInfo.class.getDeclaredField("instance");
        device.setAccessible(true);
        device.set(null, null);
        try {
            assertFalse(Phone.register("ann", null).receipt.isEmpty());
        } finally {
            device.set(null, null);
        }
    }

    @Test
    public void syncsTheContactTableWithTheFriendsOnTheServer() throws Exception {
        Phone a = Phone.register("ann", null), b = Phone.register("bob", null);
        // Runs as b, current after registering second, asking a for friendship by a's receipt.
        // Then, as a, sending a device request to b's receipt returns 0, and the sync puts b's id
        // into a's contact table.
        new ServerClient(context).requestFriend(a.receipt, false, -1);
        a.use();
        ServerClient client = new ServerClient(context);
        assertEquals(0, client.sendDeviceRequest(b.receipt));
        assertEquals(0, client.syncDeviceFriends());
        ContactStore store = new ContactStore(context);
        assertEquals("[\"" + b.id + "\"]", store.getContactIds().toString());
        // After deleting the friend on the server, another sync empties the local table.
        assertEquals(0, client.deleteFriend(b.receipt));
        client.syncDeviceFriends();
        assertEquals(0, store.getContactCount());
    }

    @Test
    public void errorsComeFromTheHeaderA404AndADownServer() throws Exception {
        Phone.register("ann", null);
        AppPreferences pref = AppPreferences.getInstance(context);
        ServerClient client = new ServerClient(context);
        // No inbox yet: a 404 without a header, polled again.
        assertEquals(0xA001A, client.fetchFriendRequests(new RequestDatabase(context)));
        String key = pref.getAuthKey();
        // A wrong auth key gives 0x40003 and leaves the stored nickname unchanged. The real key is
        // restored so the next call fails only because the server is stopped.
        pref.setAuthKey("wrong");
        assertEquals(0x40003, client.registerByNickname("eve"));
        assertEquals("ann", AppPreferences.getNicknameTrimmed());
        pref.setAuthKey(key);
        Phone.server.stop();
        // With no server, fetchAuthKey returns 0x2001d and the stored auth key is reset to empty.
        assertEquals(0x2001d, client.fetchAuthKey());
        assertEquals("", pref.getAuthKey());
    }
}
