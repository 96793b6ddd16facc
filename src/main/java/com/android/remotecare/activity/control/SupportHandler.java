package com.android.remotecare.activity.control;

import android.os.Handler;
import android.os.Message;

final class SupportHandler extends Handler {
    final ConnectActivity2 activity;

    SupportHandler(ConnectActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // A zero arg1 drops the message. Otherwise arg2 goes to ConnectActivity2.setPhase.
        if(message.arg1 != 0) {
            this.activity.setPhase(message.arg2);
        }

    }
}
