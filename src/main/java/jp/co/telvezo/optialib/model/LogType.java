/*
 * Gives each chat-log table its content URI, built once from ProviderAuthorities.chatLogAuthority
 * and the table path when the enum is first used, so a later change to that authority is not seen.
 */
package jp.co.telvezo.optialib.model;

import android.net.Uri;

import jp.co.telvezo.optialib.config.ProviderAuthorities;

/**
 * Tables of the chat-log provider (jp.co.telvezo.optialib.ChatLogProvider). uri and contentUri name
 * the same table.
 */
public enum LogType {
    CHAT_LOG("chat_log");

    public final Uri uri;
    public final Uri contentUri;

    LogType(String path) {
        uri = Uri.parse("content://" + ProviderAuthorities.chatLogAuthority + "/" + path);
        contentUri = uri;
    }
}
