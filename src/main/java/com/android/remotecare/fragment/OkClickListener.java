package com.android.remotecare.fragment;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    private final CheckDialogFragment fragment;

    OkClickListener(CheckDialogFragment checkDialogFragment) {
        this.fragment = checkDialogFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Only a ticked box stores the app version, which skips the prompt later. The listener is
        // told about acceptance either way.
        if (this.fragment.checkBox.isChecked()) {
            this.fragment.settings.setDataUserAlertSkip(this.fragment.appVersion);
        }
        if (this.fragment.listener != null) {
            this.fragment.listener.onDataUseAccepted();
        }
    }
}
