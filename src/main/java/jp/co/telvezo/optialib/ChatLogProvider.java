/*
 * Declares the chat_log table and its columns; TableProvider stores it in chat_log.db.
 */
package jp.co.telvezo.optialib;

/**
 * The chat log of a support session (LogType.CHAT_LOG). ChatLogAdapter reads the columns by index,
 * so their order stays as written.
 */
public final class ChatLogProvider extends TableProvider {
    public ChatLogProvider() {
        // Columns are created in this order when the database file is first made.
        super("chat_log", "_id INTEGER PRIMARY KEY AUTOINCREMENT, datetime TEXT, device_id TEXT, is_own INTEGER,"
                + " nickname TEXT, log_type INTEGER, log TEXT");
    }
}
