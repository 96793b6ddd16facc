/*
 * Makes the text_tips view of the fragment's dialog visible; it needs getDialog() to be non-null
 * when it runs.
 */
package com.android.remotecare.fragment;

import android.view.View;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

final class ShowTipTask implements Runnable {
    final TipDialogFragment fragment;

    ShowTipTask(TipDialogFragment tipDialogFragment) {
        this.fragment = tipDialogFragment;
    }

    public final void run() {
        ((TextView) this.fragment.getDialog().findViewById(R.id.text_tips)).setVisibility(View.VISIBLE);
    }
}
