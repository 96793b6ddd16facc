/*
 * Sets micToggle's checked state to match the stored VoIP call status.
 */
package com.android.remotecare.activity.control;

final class RefreshCheckboxTask implements Runnable {
    final RemoteControlActivity2 activity;

    RefreshCheckboxTask(RemoteControlActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RemoteControlActivity2.setViewEnabledByTag(this.activity.micToggle, false);
        // parseBoolean returns true only for the text "true", in any case. Null or any other text
        // leaves the toggle unchecked.
        if(!Boolean.parseBoolean(this.activity.preferences.getVoipCallStatus())) {
            this.activity.micToggle.setChecked(false);
        } else {
            this.activity.micToggle.setChecked(true);
        }

        RemoteControlActivity2.setViewEnabledByTag(this.activity.micToggle, true);
    }
}
