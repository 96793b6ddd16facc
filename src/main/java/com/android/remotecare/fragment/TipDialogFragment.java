/*
 * Shows a TipDialog filled from the arguments message, nickname and portrait, then reveals a tips
 * line later by posting ShowTipTask to a Handler. The posted task is removed in onDestroyView.
 */
package com.android.remotecare.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.android.remotecare.fragment.friend.ConnectDialogFragment;
import com.android.remotecare.qiku.R;
import com.android.remotecare.g.WindowStyler;

public final class TipDialogFragment extends ConnectDialogFragment {
    private Handler handler = new Handler();
    public Runnable showTipTask = new ShowTipTask(this);

    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        TipDialog dialog = new TipDialog(this, getActivity());
        // Arguments must be set before the dialog is created, since all three values are read from
        // them.
        Bundle args = getArguments();
        dialog.bindContent(args.getString("message"), args.getString("nickname"));
        int imageResId = args.getInt("portrait");
        ((ImageView) dialog.findViewById(R.id.image_portrait)).setImageResource(imageResId);
        // After 15000 ms (15 s), showTipTask makes the tips text visible.
        this.handler.postDelayed(this.showTipTask, 15000);
        WindowStyler.applyStatusBarStyle(dialog.getWindow());
        return dialog;
    }

    public final void onDestroyView() {
        if (this.handler != null) {
            // Removing the task keeps it from running after the view is gone, when getDialog() may
            // be null and ShowTipTask would fail.
            this.handler.removeCallbacks(this.showTipTask);
        }
        super.onDestroyView();
    }
}
