/*
 * Hides the expanded menu layout when the collapse animation ends. The animation set does not keep
 * its end state, so without this the layout would reappear at full size. The visibility checks in
 * collapseExpanded() and onSingleTapUp depend on this.
 */
package com.android.remotecare.widget;

import android.view.View;
import android.view.animation.Animation;

final class ExpandedHideListener implements Animation.AnimationListener {

	final FloatingCallWidget owner;
	ExpandedHideListener(FloatingCallWidget widget){
		this.owner = widget;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.expandedLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
