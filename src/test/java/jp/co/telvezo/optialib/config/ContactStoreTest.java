/*
 * Exercises ContactStore through the contact content provider: saving, updating, counting, syncing
 * against a server list and clearing on a null list. A content observer confirms that changes are
 * announced on ProviderTable.CONTACT.uri.
 */
package jp.co.telvezo.optialib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.optialib.model.ProviderTable;

@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {

    @Test
    public void savesSyncsAndCountsThroughTheContactProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final boolean[] changed = {false};
        // With a null handler the observer's onChange is called directly rather than posted to a
        // looper, so the flag can be checked right after a save.
        context.getContentResolver().registerContentObserver(ProviderTable.CONTACT.uri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        ContactStore store = new ContactStore(context);

        // A new contact returns false and gets a connect_time of about now (within 60 s). Saving
        // it again returns true and keeps that first connect_time.
        assertFalse(store.saveContact("A", "ann~_$2", "1", "0311", "100", 32));
        assertTrue(changed[0]);
        long firstConnect = connectTime(context, "A");
        assertTrue(Math.abs(System.currentTimeMillis() - firstConnect) < 60000);
        assertTrue(store.saveContact("A", "anna~_$2", "0", "0311", "100", 32));
        assertEquals(firstConnect, connectTime(context, "A"));
        store.saveContact("B", "bob", "1", "", "101", 32);
        assertEquals(2, store.getContactCount());

        // The server list keeps A (renamed), adds C and drops B.
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("deviceId", "A").put("nickName", "ann2").put("sharable", "1")
                        .put("telephone", "").put("uid", 100).put("version", 33))
                .put(new JSONObject().put("deviceId", "C").put("nickName", "cy").put("sharable", "0")
                        .put("telephone", "").put("uid", 102).put("version", 33));
        // The key names tell syncContacts which JSON field holds each value. After it returns
        // true, the stored ids are exactly A and C in that order and A's nickname is replaced.
        assertTrue(store.syncContacts(list, "deviceId", "nickName", "sharable", "telephone", "uid", "version"));
        assertEquals("[\"A\",\"C\"]", store.getContactIds().toString());
        Cursor c = context.getContentResolver().query(ProviderTable.CONTACT.uri, null, "contact_id = ?", new String[] {"A"}, null);
        c.moveToFirst();
        // Column 0 of a null-projection query is _id.
        assertEquals("_id", c.getColumnName(0));
        assertEquals("ann2", c.getString(c.getColumnIndex("nickname")));
        c.close();

        // A null list returns false and leaves the table empty.
        assertFalse(store.syncContacts(null, "deviceId", "nickName", "sharable", "telephone", "uid", "version"));
        assertEquals(0, store.getContactCount());
    }

    /**
     * Reads connect_time of the first row matching the contact id. The callers only pass ids they
     * have just saved.
     */
    private static long connectTime(Context context, String id) {
        Cursor c = context.getContentResolver().query(ProviderTable.CONTACT.uri, new String[] {"connect_time"},
                "contact_id = ?", new String[] {id}, null);
        c.moveToFirst();
        long time = c.getLong(0);
        c.close();
        return time;
    }
}
