/*
 * Holds the child views of one chat-log row, filled once in ChatLogAdapter.newView and kept as the
 * row's tag so bindView can update them without lookups.
 */
package com.android.remotecare.chatlog;

import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

final class ChatLogViewHolder {
  final ChatLogAdapter adapter;

  LinearLayout infoLayout;

  LinearLayout itemLayout;

  TextView messageText;

  LinearLayout messageLayout;

  TextView nicknameText;

  Space oppPadding;

  Space ownPadding;

  TextView dateTimeText;

  ChatLogViewHolder(ChatLogAdapter adapter) {
    this.adapter = adapter;
  }
}
