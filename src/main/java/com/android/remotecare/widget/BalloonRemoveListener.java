/*
 * Animation listener that takes the balloon window off the floating manager when a fade-out ends;
 * the widget attaches it to the delayed hide animation and to tap-triggered fade-outs.
 */
package com.android.remotecare.widget;

import android.view.animation.Animation;

final class BalloonRemoveListener implements Animation.AnimationListener {
	final FloatingCallWidget owner;
	BalloonRemoveListener(FloatingCallWidget widget) {
		this.owner = widget;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.floatingManager.removeView(owner.balloonView);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
