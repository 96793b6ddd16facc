/*
 * Handles the microphone toggle by starting or ending a voice call, chosen from the stored call
 * status rather than from the checked argument.
 */
package com.android.remotecare.activity.control;

import android.widget.CompoundButton;
import com.analytics.event.EventReporter;

final class VoiceToggleListener
implements CompoundButton.OnCheckedChangeListener {
    final RemoteControlActivity2 owner;

    VoiceToggleListener(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // onMicToggled runs before the enabled check, so it happens for a disabled toggle too.
        this.owner.onMicToggled();
        if (!this.owner.micToggle.isEnabled()) {
            return;
        }
        // parseBoolean treats null or any text but "true" (case ignored) as no call, so the call
        // dialog opens. A true status instead ends the duration event, logs a hang-up and turns
        // voice chat off.
        if (!Boolean.parseBoolean(this.owner.preferences.getVoipCallStatus())) {
            EventReporter.recordEvent("\u63a7\u5236\u65b9_\u6309\u94ae_\u8bed\u97f3");
            this.owner.showCallDialog();
            return;
        }
        EventReporter.endEvent("\u63a7\u5236\u65b9_\u8bed\u97f3_\u4f7f\u7528\u65f6\u957f");
        EventReporter.recordEvent("\u63a7\u5236\u65b9_\u6309\u94ae_\u6302\u65ad");
        this.owner.setVoiceChat(false);
    }
}
