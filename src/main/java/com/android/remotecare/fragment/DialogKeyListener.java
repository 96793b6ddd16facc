/*
 * Key handler for the data-use dialog that turns Back into dismissing the dialog and reporting
 * onDataUseCancelled.
 */
package com.android.remotecare.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The data-use dialog is not cancelable, so Back closes it here, as a refusal.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final CheckDialogFragment fragment;

    DialogKeyListener(CheckDialogFragment checkDialogFragment) {
        this.fragment = checkDialogFragment;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys go on to the dialog's normal handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the key's release acts, so one press reports once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            if (this.fragment.listener != null) {
                this.fragment.listener.onDataUseCancelled();
            }
        }
        // Both press and release of Back are consumed, so the dialog's own Back handling never
        // runs.
        return true;
    }
}
