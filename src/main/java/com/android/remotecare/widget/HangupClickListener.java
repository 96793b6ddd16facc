/*
 * Hang-up button handler: it records an event, collapses the menu and shows the disconnect
 * confirmation dialog unless it is already showing, so repeated taps do not stack dialogs.
 */
package com.android.remotecare.widget;

import android.app.Dialog;
import android.view.View;

import com.analytics.event.EventReporter;

final class HangupClickListener implements View.OnClickListener {
	final FloatingCallWidget owner;
	HangupClickListener(FloatingCallWidget widget) {
		this.owner = widget;
	}
	@Override
	public final void onClick(final View view) {
		EventReporter.recordEvent("受控方_按钮_断开");
		owner.collapseMenu();
		final Dialog dialog = owner.disconnectDialog;
		if (dialog != null && dialog.isShowing()) {
			return;
		}

		owner.disconnectDialog.show();
	}
}
