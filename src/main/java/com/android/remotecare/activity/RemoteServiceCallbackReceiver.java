/*
 * Routes service callbacks, keyed by the integer extra service_callback, to the remote activity.
 * Most codes become a dispatchEvent call with a fixed event number. Codes 2 to 4 also start or end
 * a timed analytics event. Codes 10 and 11 switch chat input on or off, code 12 logs and forwards
 * an incoming chat message, and code 13 stores the peak throughput on supportSession. A missing
 * extra reads as 0 and, like any unknown code, does nothing.
 */
package com.android.remotecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.analytics.event.EventReporter;

final class RemoteServiceCallbackReceiver extends BroadcastReceiver {
    final RemoteControlledActivity activity;

    RemoteServiceCallbackReceiver(RemoteControlledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        switch (data.getIntExtra("service_callback", 0)) {
        case 1:
            activity.dispatchEvent(17);
            break;

        case 2:
            // Starts the duration event that cases 3 and 4 end; case 4 also records a second event
            // before dispatchEvent.
            EventReporter.beginEvent("受控方_连接_时长");
            activity.dispatchEvent(19);
            break;

        case 3:
            EventReporter.endEvent("受控方_连接_时长");
            activity.dispatchEvent(20);
            break;

        case 4:
            EventReporter.endEvent("受控方_连接_时长");
            EventReporter.recordEvent("受控方_连接_意外断开");
            activity.dispatchEvent(21);
            break;

        // Event numbers do not follow the callback codes in order: 5 goes to 23 and 6 goes to 22.
        case 5:
            activity.dispatchEvent(23);
            break;

        case 6:
            activity.dispatchEvent(22);
            break;

        case 7:
            activity.dispatchEvent(24);
            break;

        case 8:
            activity.dispatchEvent(25);
            break;

        case 9:
            // pendingFlag is set before dispatchEvent runs with 4.
            activity.pendingFlag = true;
            activity.dispatchEvent(4);
            break;

        case 10:
            // Cases 10 and 11 only toggle chat input; neither dispatches an event.
            activity.chatInputFragment.setInputEnabled(true);
            break;

        case 11:
            activity.chatInputFragment.setInputEnabled(false);
            break;

        case 12:
            // getStringExtra returns null when chat_message is absent, and matcher would then
            // throw, so this callback must carry the text.
            String text = data.getStringExtra("chat_message");
            String strip;
            // plainTagEndPattern is tried before replyTagEndPattern, so text matching both counts
            // as the first kind. Matched text is stripped with replaceAll before being passed on;
            // untagged text goes through unchanged. The codes passed to insertPeerLog and
            // onChatReceived are 1 and 2, 2 and 3, or 0 and 1.
            if (RemoteControlledActivity.plainTagEndPattern.matcher(text).find()) {
                EventReporter.recordEvent("受控方_聊天_收到提问");
                // replaceAll removes every match of the pattern, not only the one that find
                // located.
                strip = RemoteControlledActivity.plainTagEndPattern.matcher(text).replaceAll("");
                RemoteControlledActivity.insertPeerLog(activity, 1, strip);
                RemoteControlledActivity.onChatReceived(activity, 2, strip);
            } else if (RemoteControlledActivity.replyTagEndPattern.matcher(text).find()) {
                EventReporter.recordEvent("受控方_聊天_收到回答");
                strip = RemoteControlledActivity.replyTagEndPattern.matcher(text).replaceAll("");
                RemoteControlledActivity.insertPeerLog(activity, 2, strip);
                RemoteControlledActivity.onChatReceived(activity, 3, strip);
            } else {
                EventReporter.recordEvent("受控方_聊天_收到消息");
                RemoteControlledActivity.insertPeerLog(activity, 0, text);
                RemoteControlledActivity.onChatReceived(activity, 1, text);
            }
            break;

        case 13:
            // A missing throughput_max extra stores 0.0.
            activity.supportSession.maxThroughput = data
                    .getFloatExtra("throughput_max", 0.0F);
            break;

        case 14:
            activity.dispatchEvent(26);
            break;

        default:
            break;
        }
    }
}
