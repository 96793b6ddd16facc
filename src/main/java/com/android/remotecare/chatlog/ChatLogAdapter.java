/*
 * Binds rows of a chat-log cursor to item_chat_log views as chat bubbles that can't be selected.
 * newView inflates the layout and caches its child views in a ChatLogViewHolder stored as the
 * view's tag, and bindView reads that holder back instead of looking the views up again. bindView
 * reads columns by position: 3 is the own-message flag, 4 the nickname, 1 the timestamp and 6 the
 * message. Own messages get the self frame, own colors and the own-side padding, while the other
 * party's messages get the opposite set.
 */
package com.android.remotecare.chatlog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

import java.text.ParseException;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.DeviceInfo;
import jp.co.telvezo.optialib.model.LogType;

public final class ChatLogAdapter extends ResourceCursorAdapter {
  private static final LogType chatLogType = LogType.CHAT_LOG;

  /**
   * Starts with a null cursor and flags 0, so no rows show until a cursor is supplied and no
   * auto-requery or content observer is set up.
   */
  public ChatLogAdapter(Context context) {
    super(context, R.layout.item_chat_log, null, 0);
  }

  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = super.newView(context, cursor, parent);
    ChatLogViewHolder holder = new ChatLogViewHolder(this);
    holder.ownPadding = (Space) view.findViewById(R.id.layout_own_padding);
    holder.oppPadding = (Space) view.findViewById(R.id.layout_opp_padding);
    holder.itemLayout = (LinearLayout) view.findViewById(R.id.layout_chat_item);
    holder.infoLayout = (LinearLayout) view.findViewById(R.id.layout_chat_log_info);
    holder.messageLayout = (LinearLayout) view.findViewById(R.id.layout_chat_log_message);
    holder.dateTimeText = (TextView) view.findViewById(R.id.text_datetime);
    holder.nicknameText = (TextView) view.findViewById(R.id.text_nickname);
    holder.messageText = (TextView) view.findViewById(R.id.text_chat_log);
    view.setTag(holder);
    return view;
  }

  /**
   * Returns false for every row, so no chat item can be clicked or selected.
   */
  @Override
  public final boolean isEnabled(int position) {
    return false;
  }

  @Override
  public final void bindView(View view, Context context, Cursor cursor) {
    Resources res = context.getResources();
    ChatLogViewHolder holder = (ChatLogViewHolder) view.getTag();
    cursor.getInt(5);
    int ownFlag = cursor.getInt(3);

    boolean isOwn;

    // Only the value 1 marks an own message; 0 or any other value is shown as the other party's.
    if (ownFlag == 1) {
      isOwn = true;
    } else {
      isOwn = false;
    }

    String nickname = cursor.getString(4);
    String dateTime = cursor.getString(1);
    String message = cursor.getString(6);

    if (isOwn) {
      holder.ownPadding.setVisibility(View.VISIBLE);
      holder.oppPadding.setVisibility(View.GONE);
      holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chat_item_frame_self));
    } else {
      holder.ownPadding.setVisibility(View.GONE);
      holder.oppPadding.setVisibility(View.VISIBLE);
      holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chat_item_frame));
    }

    if (isOwn) {
      holder.nicknameText.setTextColor(res.getColor(R.color.chatlog_own_info));
      holder.dateTimeText.setTextColor(res.getColor(R.color.chatlog_own_info));
      holder.messageText.setTextColor(res.getColor(R.color.chatlog_own_msg));
    } else {
      holder.nicknameText.setTextColor(res.getColor(R.color.chatlog_opp_info));
      holder.dateTimeText.setTextColor(res.getColor(R.color.chatlog_opp_info));
      holder.messageText.setTextColor(res.getColor(R.color.chatlog_opp_msg));
    }

    holder.nicknameText.setText(AppPreferences.trimMarker(nickname));

    // The stored timestamp is parsed with DeviceInfo.compactDateTimeFormat and shown as 24-hour
    // time only. If parsing fails, the date text view keeps whatever text it already held.
    try {
      String formatted = DateUtils.formatDateTime(context,
          DeviceInfo.compactDateTimeFormat.parse(dateTime).getTime(),
          DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
      holder.dateTimeText.setText(formatted);
    } catch (ParseException ignored) {
    }

    holder.messageText.setText(message);
  }
}
