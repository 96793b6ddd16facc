/*
 * Chains the balloon animations: when the fade-in on the balloon text ends, it starts the hide
 * animation, whose two-second start offset keeps the balloon on screen before it fades out.
 */
package com.android.remotecare.widget;

import android.view.animation.Animation;

final class BalloonShowListener implements Animation.AnimationListener {
	final FloatingCallWidget owner;
	BalloonShowListener(FloatingCallWidget widget) {
		this.owner = widget;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.balloonText.startAnimation(owner.balloonHideAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
