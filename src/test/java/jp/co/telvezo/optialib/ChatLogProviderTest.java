/*
 * Writes one chat-log row through the content resolver and reads it back with a null projection,
 * checking that the fields come out at indexes 1 to 6. Readers that work by index depend on this
 * order. Then it deletes through the table uri and expects no rows left.
 */
package jp.co.telvezo.optialib;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.optialib.model.LogType;

@RunWith(RobolectricTestRunner.class)
public class ChatLogProviderTest {

    @Test
    public void rowsReadBackInChatLogAdapterColumnOrder() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Written as RelayControlLoader.insertRemoteLog writes a row.
        ContentValues values = new ContentValues();
        values.put("datetime", "20240102030405");
        values.put("device_id", "D1");
        values.put("is_own", 0);
        values.put("nickname", "taro");
        values.put("log_type", 1);
        values.put("log", "hello[?]");
        resolver.insert(LogType.CHAT_LOG.contentUri, values);

        // ChatLogAdapter reads with a null projection, by index.
        Cursor c = resolver.query(LogType.CHAT_LOG.contentUri, null, null, null, null);
        c.moveToFirst();
        assertEquals("20240102030405", c.getString(1));
        assertEquals("D1", c.getString(2));
        assertEquals(0, c.getInt(3));
        assertEquals("taro", c.getString(4));
        assertEquals(1, c.getInt(5));
        assertEquals("hello[?]", c.getString(6));
        c.close();

        // The screens clear the log at the start of a session.
        assertEquals(1, resolver.delete(LogType.CHAT_LOG.uri, null, null));
        c = resolver.query(LogType.CHAT_LOG.contentUri, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
