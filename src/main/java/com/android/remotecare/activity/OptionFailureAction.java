package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

/**
 * Shows a short toast on the application context; nothing else changes.
 */
final class OptionFailureAction extends ContactListAction {
    final ContactListActivity activity;

    OptionFailureAction(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Toast.makeText(activity.getApplicationContext(), R.string.err_option_failure,
                Toast.LENGTH_SHORT).show();
    }
}
