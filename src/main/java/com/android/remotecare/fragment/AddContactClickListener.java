/*
 * Handles the add button of the hand-entry dialog: non-empty text is passed to the fragment's
 * listener with the code 3, and empty text only shows a long toast.
 */
package com.android.remotecare.fragment;

import android.view.View;
import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class AddContactClickListener implements View.OnClickListener {

	final AddContactVendorFragment fragment;

	AddContactClickListener(AddContactVendorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		String input = fragment.inputText.getText().toString();
		if (!input.isEmpty()) {
			fragment.listener.onContactAdded(3, input);
		} else {
			Toast.makeText(fragment.activity, R.string.account_not_null_tip,
					Toast.LENGTH_LONG).show();
		}

	}

}
