/*
 * Mic button handler that toggles on the stored call status. With no active call it shows the call
 * confirmation dialog, at most once at a time, whose buttons go to ConfirmEndCallListener. During
 * a call it ends the usage-duration event, stores true as the on-hook flag and runs the mute
 * handler.
 */
package com.android.remotecare.widget;

import android.app.Dialog;
import android.view.View;

import com.analytics.event.EventReporter;

final class MicClickListener implements View.OnClickListener {
	final FloatingCallWidget owner;
	MicClickListener(FloatingCallWidget widget) {
		this.owner = widget;
	}

	@Override
	public final void onClick(final View view) {
		owner.collapseMenu();

		// 通话处理
		if (!Boolean.parseBoolean(owner.callState.getVoipCallStatus())) {
			EventReporter.recordEvent("受控方_按钮_语音");
			final Dialog dialog = owner.callDialog;
			if (dialog != null && dialog.isShowing()) {
				return;
			}

			owner.callDialog.show();
		} else {
    		/** 挂断时结束使用时长的记录　*/
			EventReporter.endEvent("受控方_语音_使用时长");
			EventReporter.recordEvent("受控方_按钮_挂断");
            owner.callState.setVoipOnHook(String.valueOf(true));
            owner.onMuteHandler.run();
		}
	}
}
