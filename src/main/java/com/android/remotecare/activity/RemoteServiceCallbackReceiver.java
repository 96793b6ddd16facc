package com.android.remotecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.analytics.event.EventReporter;

/**
 * Turns the service_callback extra into activity updates. A missing extra reads as 0 and falls to
 * default, doing nothing.
 */
final class RemoteServiceCallbackReceiver extends BroadcastReceiver {
    final RemoteControlledActivity activity;

    private RemoteServiceCallbackReceiver(RemoteControlledActivity activity) {
        this.activity = activity;
    }

    RemoteServiceCallbackReceiver(RemoteControlledActivity activity, byte b) {
        this(activity);
    }

    @Override
    public void onReceive(Context context, Intent data) {
        switch (data.getIntExtra("service_callback", 0)) {
        case 1:
            RemoteControlledActivity.access$3700(activity, 17);
            break;

        case 2:
            // Starts the duration event that cases 3 and 4 end; case 4 also records a second event
            // before access$3700.
            EventReporter.beginEvent("受控方_连接_时长");
            RemoteControlledActivity.access$3700(activity, 19);
            break;

        case 3:
            EventReporter.endEvent("受控方_连接_时长");
            RemoteControlledActivity.access$3700(activity, 20);
            break;

        case 4:
            EventReporter.endEvent("受控方_连接_时长");
            EventReporter.recordEvent("受控方_连接_意外断开");
            RemoteControlledActivity.access$3700(activity, 21);
            break;

        case 5:
            RemoteControlledActivity.access$3700(activity, 23);
            break;

        case 6:
            RemoteControlledActivity.access$3700(activity, 22);
            break;

        case 7:
            RemoteControlledActivity.access$3700(activity, 24);
            break;

        case 8:
            RemoteControlledActivity.access$3700(activity, 25);
            break;

        case 9:
            // pendingFlag is set before access$3700 runs with 4.
            activity.pendingFlag = true;
            RemoteControlledActivity.access$3700(activity, 4);
            break;

        case 10:
            activity.chatInputFragment.setInputEnabled(true);
            break;

        case 11:
            activity.chatInputFragment.setInputEnabled(false);
            break;

        case 12:
            String text = data.getStringExtra("chat_message");
            String strip;
            // plainTagEndPattern is tried before replyTagEndPattern, so text matching both counts
            // as the first kind. Matched text is stripped with replaceAll before being passed on;
            // untagged text goes through unchanged. The codes passed to access$3800 and
            // access$4400 are 1 and 2, 2 and 3, or 0 and 1.
            if (RemoteControlledActivity.plainTagEndPattern.matcher(text).find()) {
                EventReporter.recordEvent("受控方_聊天_收到提问");
                strip = RemoteControlledActivity.plainTagEndPattern.matcher(text).replaceAll("");
                RemoteControlledActivity.access$3800(activity, 1, strip);
                RemoteControlledActivity.access$4400(activity, 2, strip);
            } else if (RemoteControlledActivity.replyTagEndPattern.matcher(text).find()) {
                EventReporter.recordEvent("受控方_聊天_收到回答");
                strip = RemoteControlledActivity.replyTagEndPattern.matcher(text).replaceAll("");
                RemoteControlledActivity.access$3800(activity, 2, strip);
                RemoteControlledActivity.access$4400(activity, 3, strip);
            } else {
                EventReporter.recordEvent("受控方_聊天_收到消息");
                RemoteControlledActivity.access$3800(activity, 0, text);
                RemoteControlledActivity.access$4400(activity, 1, text);
            }
            break;

        case 13:
            // A missing throughput_max extra stores 0.0.
            activity.supportSession.maxThroughput = data
                    .getFloatExtra("throughput_max", 0.0F);
            break;

        case 14:
            RemoteControlledActivity.access$3700(activity, 26);
            break;

        default:
            break;
        }
    }
}
