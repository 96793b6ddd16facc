/*
 * Drives RequestDatabase through one table's life: a JSON batch shaped like the server's is
 * stored, read back as unprocessed rows with capitalised keys and defaults filled in, then marked
 * processed by row ID and by target uid. A batch holding one bad row stores nothing.
 */
package com.android.remotecare.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestDatabaseTest {

    @Test
    public void storesListsUnprocessedAndMarksProcessed() throws Exception {
        RequestDatabase db = new RequestDatabase(RuntimeEnvironment.getApplication());
        // Rows as the server sends them in applyUser (ServerClient.fetchFriendRequests).
        JSONArray apply = new JSONArray()
                .put(new JSONObject().put("targetUid", "u1").put("nickName", "ann").put("targetGuid", "g1").put("sharable", 1))
                .put(new JSONObject().put("targetUid", "u2").put("nickName", "bob").put("targetGuid", "g2").put("telephone", "0311").put("version", 31))
                .put(new JSONObject().put("targetUid", "u2").put("nickName", "bob").put("targetGuid", "g2"));
        // The two u2 rows are both kept; insertRows does not merge duplicates, which is why three
        // rows come back.
        assertTrue(db.insertRows("Apply", apply));

        JSONArray rows = db.queryUnprocessed("Apply");
        assertEquals(3, rows.length());
        JSONObject first = rows.getJSONObject(0);
        assertEquals("u1", first.getString("TargetUid"));
        // Absent keys come back with defaults: no telephone gives an empty string, no version
        // gives 29, and sharable is returned as the string "1".
        assertEquals("", first.getString("Telephone"));
        assertEquals("1", first.getString("Sharable"));
        assertEquals(29, first.getInt("Version"));
        assertEquals(31, rows.getJSONObject(1).getInt("Version"));
        // Each table name is kept apart, so rows put in Apply never show in Agreed.
        assertEquals(0, db.queryUnprocessed("Agreed").length());

        assertTrue(db.markProcessedById("Apply", first.getInt("ID")));
        // Marking by uid covers every row with that uid, both u2 rows here, so nothing unprocessed
        // is left.
        assertTrue(db.markProcessedByUid("Apply", "u2"));
        assertEquals(0, db.queryUnprocessed("Apply").length());

        // A row missing a required key fails the whole batch.
        assertFalse(db.insertRows("Refused", new JSONArray().put(new JSONObject().put("targetUid", "u3"))));
        assertEquals(0, db.queryUnprocessed("Refused").length());
    }
}
