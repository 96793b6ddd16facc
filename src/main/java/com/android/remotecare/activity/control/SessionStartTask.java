/*
 * Enters phase 7 and prepares a new session: it clears the touch-phase flags, records from the
 * stored URL whether a survey is pending, and may turn on voice chat.
 */
package com.android.remotecare.activity.control;

final class SessionStartTask
extends BaseTask {
    final RemoteControlActivity2 owner;

    SessionStartTask(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void execute() {
        this.owner.changePhase(7);
        this.owner.sessionState.reset();
        this.owner.surveyPending = this.owner.hasStoredUrl();
        // parseBoolean gives false for null or any text but "true" (case ignored), so voice chat
        // starts unless the on-hook value is true.
        if (!Boolean.parseBoolean(this.owner.preferences.getVoipOnHook())) {
            this.owner.setVoiceChat(true);
        }
    }
}
