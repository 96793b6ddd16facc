/*
 * Records an analytics event for the view-this-device button and calls onViewLocal on the dialog's
 * listener, skipping it when onDetach has cleared the listener.
 */
package com.android.remotecare.fragment.friend;

import android.view.View;

import com.analytics.event.EventReporter;

final class ViewLocalClickListener implements View.OnClickListener {
    private final ContactActionDialogFragment fragment;

    ViewLocalClickListener(ContactActionDialogFragment contactActionDialogFragment) {
        this.fragment = contactActionDialogFragment;
    }

    public final void onClick(View view) {
        EventReporter.recordEvent("好友_按钮_查看本机");
        if (fragment.listener != null) {
            fragment.listener.onViewLocal();
        }
    }
}
