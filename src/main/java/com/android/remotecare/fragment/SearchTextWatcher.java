/*
 * After each edit of the contact search box, copies the text into searchText and shows the clear
 * button only when there is text. It then restarts loader 0 so onCreateLoader filters with the new
 * text, and scrolls the list back to its top.
 */
package com.android.remotecare.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

	final AddContactPhoneFragment fragment;

	SearchTextWatcher(AddContactPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		fragment.searchText = fragment.searchBox.getText().toString();
		if (fragment.searchText.isEmpty())
			fragment.clearButton.setVisibility(View.INVISIBLE);
		else
			fragment.clearButton.setVisibility(View.VISIBLE);

		fragment.getLoaderManager().restartLoader(
				0,
				null,
				fragment.loaderCallbacks);

		fragment.resultList.setSelection(0);
	}

	@Override
	public final void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence cs, int start, int before,
			int count) {
	}

}
