/*
 * Chat button handler for the expanded menu: it records an analytics event, collapses the menu,
 * then runs the resume handler given to the widget.
 */
package com.android.remotecare.widget;

import android.view.View;

import com.analytics.event.EventReporter;

final class ChatClickListener implements View.OnClickListener {
	final FloatingCallWidget owner;
	ChatClickListener(FloatingCallWidget widget) {
		this.owner = widget;
	}
	@Override
	 public final void onClick(final View view) {
		EventReporter.recordEvent("受控方_按钮_聊天");
		owner.collapseMenu();
		owner.onResumeHandler.run();
	}
}
