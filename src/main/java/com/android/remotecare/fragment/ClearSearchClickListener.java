/*
 * Clears the contact search: empties the box, syncs searchText, and restarts loader 0 so the full
 * contact list is queried again.
 */
package com.android.remotecare.fragment;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {

	final AddContactPhoneFragment fragment;

	ClearSearchClickListener(AddContactPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.searchBox.setText("");
		fragment.searchText = fragment.searchBox.getText().toString();
		fragment.getLoaderManager().restartLoader(
				0,
				null,
				fragment.loaderCallbacks);
	}

}
