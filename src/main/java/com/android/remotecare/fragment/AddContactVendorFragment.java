/*
 * Full-screen dialog where the user types a value by hand to add a contact. onAttach applies the
 * dialog theme and picks the listener from the parent fragment, then the activity, then the target
 * fragment, throwing if none implements AddContactListener. onCreateView sets the action-bar
 * title, shows the back button wired to VendorBackClickListener, and wires the add button to
 * AddContactClickListener. That class reads inputText and reports to the same listener, which is
 * why these fields are package-visible.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.remotecare.fragment.friend.AddContactListener;
import com.android.remotecare.qiku.R;
import com.android.remotecare.g.WindowStyler;

public final class AddContactVendorFragment extends DialogFragment  {

	Activity activity;
	EditText inputText;
	AddContactListener listener = null;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set in onAttach, before the dialog is created, so the full-screen theme takes effect.
		setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme);
		if (getParentFragment() instanceof AddContactListener) {
			listener = (AddContactListener) getParentFragment();
		} else if (activity instanceof AddContactListener) {
			listener = (AddContactListener) activity;
		} else if (getTargetFragment() instanceof AddContactListener) {
			listener = (AddContactListener) getTargetFragment();
		} else {
			throw new ClassCastException("listener faild");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = getActivity();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// getDialog is used directly, so the fragment must be shown as a dialog; the window
		// resizes when the soft keyboard opens.
		WindowStyler.applyStatusBarStyle(getDialog().getWindow());
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		View root = inflater
				.inflate(R.layout.fragment_add_contact_vendor, container, false);

		TextView titleText = (TextView) root.findViewById(R.id.actionbar_title);
		titleText.setText(R.string.add_contact_from_vendor);
		ImageButton backButton = (ImageButton) root
				.findViewById(R.id.actionbar_btn_back);
		backButton.setVisibility(View.VISIBLE);
		inputText = (EditText) root.findViewById(R.id.edit_text);
		Button addButton = (Button) root.findViewById(R.id.button_add_contact);

		backButton.setOnClickListener(new VendorBackClickListener(this));
		addButton.setOnClickListener(new AddContactClickListener(this));
		return root;
	}
}
