package com.android.remotecare.activity;

import android.view.View;

/**
 * Every click, whatever the view, dispatches event 3 to the activity.
 */
final class RemoteControlClickListener implements View.OnClickListener {

    /**
     * Construct a click event listener.
     * 
     * @param act Remote controlled activity to receive click events
     */
    RemoteControlClickListener(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void onClick(View v) {
        activity.dispatchEvent(3);
    }
}
