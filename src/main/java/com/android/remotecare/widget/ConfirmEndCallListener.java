/*
 * Handler shared by both buttons of the call confirmation dialog. Only the positive button acts:
 * it begins the connection-duration event, stores false as the on-hook flag and runs the mute
 * handler.
 */
package com.android.remotecare.widget;

import android.content.DialogInterface;

import com.analytics.event.EventReporter;

final class ConfirmEndCallListener implements DialogInterface.OnClickListener {
	final FloatingCallWidget owner;
	ConfirmEndCallListener(FloatingCallWidget widget) {
		this.owner = widget;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
    		/** 开始记录连接时长　*/
			EventReporter.beginEvent("受控方_语音_连接时长");
    		owner.callState.setVoipOnHook(String.valueOf(false));
            owner.onMuteHandler.run();
		}
	}
}
