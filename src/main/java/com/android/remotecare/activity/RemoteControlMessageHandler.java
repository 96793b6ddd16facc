package com.android.remotecare.activity;

import android.os.Handler;
import android.os.Message;

final class RemoteControlMessageHandler extends Handler {

    /**
     * Construct a message handler for processing input events.
     * 
     * @param act Remote controlled activity
     */
    RemoteControlMessageHandler(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void handleMessage(Message message) {
        // A zero arg1 drops the message; otherwise arg2 is the event code passed to dispatchEvent.
        if (message.arg1 != 0) {
            activity.dispatchEvent(message.arg2);
        }
    }
}
