/*
 * Marks the VoIP call as on hook and unmuted in preferences, then puts the audio manager back into
 * previousAudioMode, which is read when the task runs.
 */
package com.android.remotecare.activity.control;

import android.content.Context;
import android.media.AudioManager;

final class RestoreAudioModeTask implements Runnable {
    final RemoteControlActivity2 activity;

    RestoreAudioModeTask(RemoteControlActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.preferences.setVoipOnHook("true");
        this.activity.preferences.setVoipMuteStatus("false");
        ((AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE)).setMode(this.activity.previousAudioMode);
    }
}
