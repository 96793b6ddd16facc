package com.android.remotecare.activity.control;

import android.content.Context;
import android.media.AudioManager;

final class AudioModeUpdater
implements Runnable {
    final RemoteControlActivity2 activity;

    AudioModeUpdater(RemoteControlActivity2 activity2) {
        this.activity = activity2;
    }

    /**
     * The mic toggle is synced once the call is stored as up; onRtcError's sync ran before that.
     * Stores the current audio mode in previousAudioMode. parseBoolean gives false for null or
     * anything but "true", ignoring case, so mute defaults to off.
     */
    @Override
    public final void run() {
        this.activity.preferences.setVoipCallStatus("true");
        new RefreshCheckboxTask(this.activity).run();
        AudioManager audioManager = (AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE);
        this.activity.previousAudioMode = audioManager.getMode();
        boolean muted = Boolean.parseBoolean(this.activity.preferences.getVoipMuteStatus());
        this.activity.sessionController.setLocalAudioEnabled(muted);
    }
}
