/*
 * Routes handler messages into handleEvent. A nonzero arg1 marks the message as an event and arg2
 * carries its number, while messages with arg1 of 0 are dropped.
 */
package com.android.remotecare.activity.control;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler {
    final RemoteControlActivity2 activity;

    ControlHandler(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if(message.arg1 != 0) {
            this.activity.handleEvent(message.arg2);
        }

    }
}
