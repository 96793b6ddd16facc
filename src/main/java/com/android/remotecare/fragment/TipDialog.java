/*
 * A ConnectProgressDialog built for a TipDialogFragment, keeping that fragment in its own field
 * and adding no behavior of its own.
 */
package com.android.remotecare.fragment;

import android.app.Activity;

import com.android.remotecare.fragment.friend.ConnectProgressDialog;

public final class TipDialog extends ConnectProgressDialog {
    final TipDialogFragment fragment;

    public TipDialog(TipDialogFragment tipDialogFragment, Activity activity) {
        super(tipDialogFragment, activity);
        this.fragment = tipDialogFragment;
    }
}
