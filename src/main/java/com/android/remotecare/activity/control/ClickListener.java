/*
 * Hides owner's popup on any click; the clicked view is ignored, so one instance can serve several
 * views.
 */
package com.android.remotecare.activity.control;

import android.view.View;

final class ClickListener
implements View.OnClickListener {
    final RemoteControlActivity2 owner;

    ClickListener(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void onClick(View view) {
        this.owner.hidePopup();
    }
}
