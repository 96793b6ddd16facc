/*
 * Builds a two-button dialog that asks how to invite a number that has not registered, and passes
 * the tapped button to the parent fragment as an index.
 */
package com.android.remotecare.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;

/**
 * Tells that the number has not registered and offers to invite it: entry 0 sends an SMS, entry 1
 * calls. The choice goes to the parent fragment's BaseAction.
 */
public final class RegisterDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DialogBuilder(getActivity()).setTitle(R.string.register_dlg_title)
                .setMessage(R.string.register_dlg_message)
                .setPositiveButton(R.string.register_by_sms, this)
                .setNegativeButton(R.string.register_by_call, this).create();
    }

    /**
     * The positive button maps to 0 (SMS), and every other button maps to 1 (call). The dialog
     * must be shown as a child of a fragment that implements BaseAction, or the cast fails.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((BaseAction) getParentFragment()).onActionSelected(which == DialogInterface.BUTTON_POSITIVE ? 0 : 1);
    }
}
