/*
 * Shows a long toast that the guest is unavailable and records end reason (false, 3), then either
 * keeps the screen open or leaves it.
 */
package com.android.remotecare.activity.control;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class ShowGuestUnavailableAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ShowGuestUnavailableAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Toast.makeText(this.activity.getApplicationContext(), R.string.err_support_guest_not_available, Toast.LENGTH_LONG).show();
        this.activity.sessionState.setEndReason(false, 3);
        // If the fragment tagged "interupt" is showing, the screen drops to phase 1 and stays
        // open; otherwise it goes to phase 0 and finishes. The tag must match the spelling used
        // where that fragment is added.
        if(this.activity.isFragmentShowing("interupt")) {
            this.activity.changePhase(1);
        } else {
            this.activity.changePhase(0);
            this.activity.finish();
        }

    }
}
