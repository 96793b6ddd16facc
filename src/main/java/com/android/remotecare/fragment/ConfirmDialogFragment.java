/*
 * Builds a two-button dialog from its arguments and routes every outcome to one DialogListener
 * chosen in onAttach. Yes reports onAccept, and no or cancel report onReject. Every dismissal then
 * reports onClose, so a host sees two calls per closing. show sets the arguments and adds the
 * fragment with state loss allowed.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.dialog.DialogBuilder;

/**
 * Yes/no dialog. Its arguments carry "title", "message", and optionally "icon" (a drawable id),
 * "yes_title" and "no_title" (button labels). Yes, no, cancel and dismiss are reported with the
 * tag to the parent fragment's or else the activity's DialogListener.
 */
public class ConfirmDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {
	/**
	 * Parent fragment first, then the activity; null silences all reports.
	 */
	private DialogListener listener;

	public final CustomDialog getCustomDialog() {
		return (CustomDialog) getDialog();
	}

	/**
	 * Same dialog as getCustomDialog, without the cast.
	 */
	public final Dialog getShownDialog() {
		return getDialog();
	}

	/**
	 * As AlertDialogFragment.show: state loss is allowed.
	 */
	public final void show(FragmentManager fm, String tag, Bundle params) {
		setArguments(params);

		FragmentTransaction ft = fm.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Alias of show.
	 */
	public final void showDialog(FragmentManager fm, String tag, Bundle params) {
		show(fm, tag, params);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (getParentFragment() instanceof DialogListener) {
			listener = (DialogListener) getParentFragment();
		} else if (activity instanceof DialogListener) {
			listener = (DialogListener) activity;
		} else {
			listener = null;
		}
	}

	/**
	 * Back or a touch outside counts as no; onDismiss follows.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onReject(getTag());
		}
		super.onCancel(dialog);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With no listener, a click reports nothing.
		if (listener == null) {
			return;
		}
		// Every button but the positive one counts as no.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.onAccept(getTag());
		} else {
			listener.onReject(getTag());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Bundle.getInt gives 0 when "icon" is absent.
		Bundle params = getArguments();

		CustomDialog dialog = new DialogBuilder(getActivity())
				.setTitle(params.getString("title"))
				.setMessage(params.getString("message"))
				.setIcon(params.getInt("icon"))
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this).create();
		// The builder takes labels as resources only, so given labels replace them here.
		if (params.getString("yes_title") != null) {
			((Button) dialog.findViewById(android.R.id.button1)).setText(params.getString("yes_title"));
		}
		// Labels are replaced after create, once the buttons exist as views.
		if (params.getString("no_title") != null) {
			((Button) dialog.findViewById(android.R.id.button3)).setText(params.getString("no_title"));
		}
		return dialog;
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// super.onDismiss runs first; onClose then follows any onAccept or onReject.
		super.onDismiss(dialog);

		if (listener != null) {
			listener.onClose(getTag());
		}
	}
}
