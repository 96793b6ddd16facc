/*
 * Makes the expanded menu layout visible as soon as the expand animation starts, so the
 * scale-and-fade is drawn on a visible view; expand() attaches it, and the collapse listener hides
 * the layout again.
 */
package com.android.remotecare.widget;

import android.view.View;
import android.view.animation.Animation;

final class ExpandedShowListener implements Animation.AnimationListener {
	final FloatingCallWidget owner;
	ExpandedShowListener(FloatingCallWidget widget){
		this.owner = widget;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.expandedLayout.setVisibility(View.VISIBLE);
	}
}
