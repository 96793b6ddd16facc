/*
 * Shows a titled message with one OK button and tells the host when it closes. show stores the
 * arguments that onCreateDialog later reads. onAttach picks the parent fragment over the activity
 * as listener, and onDetach drops it. OK, cancel and dismiss all report onClose with the
 * fragment's tag, so one closing can be reported more than once.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.dialog.DialogBuilder;

/**
 * One-button message dialog that reports closing to an optional DialogListener.
 */
public final class AlertDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {
	/**
	 * Set in onAttach and cleared in onDetach; null means no host listens.
	 */
	private DialogListener listener;

	/**
	 * Only valid while the dialog exists; the cast holds because DialogBuilder.create returns a
	 * CustomDialog.
	 */
	public final CustomDialog getAlertDialog() {
		return (CustomDialog) super.getDialog();
	}

	/**
	 * Arguments must carry "title" and "message" and are read in onCreateDialog.
	 * commitAllowingStateLoss lets this run after state is saved, and then the dialog may not be
	 * restored.
	 */
	public final void show(FragmentManager fm, String tag, Bundle params) {
		setArguments(params);

		FragmentTransaction ft = fm.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		// The listener is optional; with no matching host, callbacks are skipped.
		if (getParentFragment() instanceof DialogListener) {
			listener = (DialogListener) getParentFragment();
		} else if (activity instanceof DialogListener) {
			listener = (DialogListener) activity;
		} else {
			listener = null;
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener != null) {
			// Cancelling also dismisses, so onDismiss reports again. Listeners should tolerate
			// repeated calls for one closing.
			listener.onClose(getTag());
		}
		super.onCancel(dialog);
	}

	/**
	 * Handler of the single OK button, so which is not examined.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onClose(getTag());
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle params = getArguments();

		// Only the positive button is added, with this fragment as its handler.
		return new DialogBuilder(getActivity())
				.setTitle(params.getString("title"))
				.setMessage(params.getString("message"))
				.setPositiveButton(android.R.string.ok, this).create();
	}

	@Override
	public final void onDetach() {
		// Cleared so callbacks after detach do not reach the old host.
		listener = null;

		super.onDetach();
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// super.onDismiss runs first, and then the host hears of the close.
		if (listener != null) {
			listener.onClose(getTag());
		}
	}
}
