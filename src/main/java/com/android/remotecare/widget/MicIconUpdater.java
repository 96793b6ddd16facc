/*
 * Runnable posted by onCallStateChanged that picks the mic icon from stored call state: the muted
 * icon unless a call is active and mute is off.
 */
package com.android.remotecare.widget;

import com.android.remotecare.qiku.R;

final class MicIconUpdater implements Runnable {
	final FloatingCallWidget owner;
	MicIconUpdater(FloatingCallWidget widget) {
		this.owner = widget; 
	}
	@Override
	public final void run() {
        boolean isMuted = !Boolean.parseBoolean(owner.callState.getVoipCallStatus()) || Boolean.parseBoolean(owner.callState.getVoipMuteStatus());
        owner.micButton.setImageResource(isMuted ? R.drawable.floating_toggle_mic_mute : R.drawable.floating_toggle_mic);
	}
}
