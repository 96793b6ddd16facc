/*
 * Yes-button handler of the disconnect confirmation dialog, the only button it is attached to, so
 * confirming runs the disconnect handler passed to the widget's constructor.
 */
package com.android.remotecare.widget;

import android.content.DialogInterface;

final class ConfirmDisconnectListener implements DialogInterface.OnClickListener {
	final FloatingCallWidget owner;
	ConfirmDisconnectListener(FloatingCallWidget widget) {
		this.owner = widget;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		/** 拆线处理 */
		owner.onDisconnectHandler.run();
	}
}
