/*
 * Dialog button handler that tells CheckDialogFragment's listener the data-use prompt was refused;
 * with no listener the click reports nothing.
 */
package com.android.remotecare.fragment;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final CheckDialogFragment fragment;

    CancelClickListener(CheckDialogFragment checkDialogFragment) {
        this.fragment = checkDialogFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (this.fragment.listener != null) {
            this.fragment.listener.onDataUseCancelled();
        }
    }
}
