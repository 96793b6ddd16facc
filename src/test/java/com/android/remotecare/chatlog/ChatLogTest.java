/*
 * Inserts chat rows through the chat log content provider, binds them with ChatLogAdapter, and
 * checks how own and other rows differ in shown name, time, text colour and padding side. It also
 * checks that ErrorMessageMapper turns packed server codes into string resources, and that an
 * unknown code falls back to a blank string.
 */
package com.android.remotecare.chatlog;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.model.LogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatLogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inserts one chat-log row through the provider with a fixed timestamp and device; own is 1
     * for the user's own line and 0 for the other side's.
     */
    private void log(int own, String nickname, String text) {
        ContentValues values = new ContentValues();
        values.put("datetime", "20240102030405");
        values.put("device_id", "D1");
        values.put("is_own", own);
        values.put("nickname", nickname);
        values.put("log_type", 1);
        values.put("log", text);
        context.getContentResolver().insert(LogType.CHAT_LOG.contentUri, values);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsOwnAndOtherRowsFromTheChatLogProvider() {
        // The stored nickname carries a suffix, and the row below shows only the part before it,
        // so "me~_$2" reads as "me".
        log(1, "me~_$2", "hello");
        log(0, "taro~_$5", "hi there");
        ChatLogAdapter adapter = new ChatLogAdapter(context);
        // The adapter gets a cursor over every provider row; the test relies on rows coming back
        // in insert order, so position 0 is the own line and position 1 the other.
        adapter.swapCursor(context.getContentResolver().query(LogType.CHAT_LOG.contentUri, null, null, null, null));
        LinearLayout list = new LinearLayout(context);

        View own = adapter.getView(0, null, list);
        assertEquals("me", text(own, R.id.text_nickname));
        // Only the hour and minute digits of the stored timestamp are shown, here 03 and 04 as
        // 03:04.
        assertEquals("03:04", text(own, R.id.text_datetime));
        assertEquals("hello", text(own, R.id.text_chat_log));
        // Own lines pad one side and other lines the opposite side, so exactly one of the two
        // padding views is visible per row.
        assertEquals(View.VISIBLE, own.findViewById(R.id.layout_own_padding).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.layout_opp_padding).getVisibility());
        assertEquals(context.getColor(R.color.chatlog_own_msg), ((TextView) own.findViewById(R.id.text_chat_log)).getCurrentTextColor());

        View other = adapter.getView(1, null, list);
        assertEquals("taro", text(other, R.id.text_nickname));
        assertEquals("hi there", text(other, R.id.text_chat_log));
        assertEquals(View.GONE, other.findViewById(R.id.layout_own_padding).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.layout_opp_padding).getVisibility());
        assertEquals(context.getColor(R.color.chatlog_opp_msg), ((TextView) other.findViewById(R.id.text_chat_log)).getCurrentTextColor());
    }

    @Test
    public void mapsServerErrorCodesToMessages() {
        assertEquals(R.string.err_server_connection_request, ErrorMessageMapper.toStringRes(ResponseCode.pack(0x1a, 22)));
        assertEquals(R.string.err_server_create_session, ErrorMessageMapper.toStringRes(ResponseCode.pack(1, 13)));
        // A code not in the mapper's table, here pack(1, 99), falls back to the blank string
        // rather than failing.
        assertEquals(R.string.blank, ErrorMessageMapper.toStringRes(ResponseCode.pack(1, 99)));
    }
}
