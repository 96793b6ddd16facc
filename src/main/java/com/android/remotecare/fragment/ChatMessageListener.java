/*
 * Receives ChatInputFragment's text: onLocalMessage for Send, onRemoteMessage for Ask.
 */
package com.android.remotecare.fragment;

/**
 * Implemented by ChatInputFragment's host: the text typed is sent as a plain message or as a
 * question that waits for an answer.
 */
public interface ChatMessageListener {
    void onLocalMessage(String msg);

    void onRemoteMessage(String msg);
}
