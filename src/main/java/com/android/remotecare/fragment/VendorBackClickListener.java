/*
 * Closes the vendor screen by popping the fragment back stack, then hides the soft keyboard if a
 * view still has focus.
 */
package com.android.remotecare.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the vendor dialog and hides the soft keyboard.
 */
final class VendorBackClickListener implements View.OnClickListener {

	/**
	 * The fragment gives both the back stack and the activity used for focus and system services.
	 */
	final AddContactVendorFragment fragment;

	VendorBackClickListener(AddContactVendorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// popBackStack only queues the pop, so the fragment's activity is still reachable for the
		// keyboard code that follows in this click.
		fragment.getFragmentManager().popBackStack();
		// The keyboard is hidden through the focused view's window token, so nothing is done when
		// no view has focus.
		if (fragment.getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) fragment.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
