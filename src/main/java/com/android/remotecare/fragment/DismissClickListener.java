/*
 * Closes the chat-log dialog on a back-button click; the click only dismisses the stored dialog
 * and does not use the fragment reference.
 */
package com.android.remotecare.fragment;

import android.view.View;

import com.android.remotecare.dialog.CustomDialog;

final class DismissClickListener implements View.OnClickListener {
	final ChatLogDialogFragment fragment;
	final CustomDialog dialog;

	DismissClickListener(ChatLogDialogFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
