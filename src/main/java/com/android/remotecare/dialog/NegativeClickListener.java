/*
 * Handles clicks on the negative button set up in DialogBuilder.create: it calls the builder's
 * negative listener, if one is set, with BUTTON_NEGATIVE, then always dismisses the dialog.
 */
package com.android.remotecare.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final DialogBuilder builder;

    NegativeClickListener(DialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read from the builder at click time rather than copied when the dialog
        // is built.
        if (this.builder.negativeListener != null)
            this.builder.negativeListener.onClick(this.dialog,
                    DialogInterface.BUTTON_NEGATIVE);
        this.dialog.dismiss();
    }
}
