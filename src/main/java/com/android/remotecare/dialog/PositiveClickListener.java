/*
 * Handles clicks on the positive button set up in DialogBuilder.create: it calls the builder's
 * positive listener, if one is set, with BUTTON_POSITIVE, then always dismisses the dialog.
 */
package com.android.remotecare.dialog;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final DialogBuilder builder;

    PositiveClickListener(DialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read from the builder at click time rather than copied when the dialog
        // is built.
        if (this.builder.positiveListener != null)
            this.builder.positiveListener.onClick(this.dialog,
                    DialogInterface.BUTTON_POSITIVE);
        this.dialog.dismiss();
    }
}
