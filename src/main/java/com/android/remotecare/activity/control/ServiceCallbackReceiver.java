/*
 * Handles service-callback broadcasts for RemoteControlActivity2 by passing them to OreApplication
 * only while the activity is not resumed.
 */
package com.android.remotecare.activity.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.remotecare.OreApplication;

final class ServiceCallbackReceiver
extends BroadcastReceiver {
    final RemoteControlActivity2 owner;

    ServiceCallbackReceiver(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getIntExtra("service_callback", 0);
        // A resumed owner ignores the broadcast; otherwise handleServiceCallback receives the
        // activity itself, not the receiver's context.
        if (this.owner.resumed) {
            return;
        }
        OreApplication.handleServiceCallback(this.owner);
    }
}
