/*
 * Follows the same steps as RestoreAudioModeTask. It writes on-hook true and mute false to
 * preferences, then sets the audio mode back to previousAudioMode, read when the task runs rather
 * than when it is built.
 */
package com.android.remotecare.activity.control;

import android.content.Context;
import android.media.AudioManager;

final class RestoreAudioModeTaskTwo implements Runnable {
    final RemoteControlActivity2 activity;

    RestoreAudioModeTaskTwo(RemoteControlActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.preferences.setVoipOnHook("true");
        this.activity.preferences.setVoipMuteStatus("false");
        ((AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE)).setMode(this.activity.previousAudioMode);
    }
}
