/*
 * Tab label TextView styled with the page indicator's tab attribute. It carries its tab index for
 * TabClickListener and limits its width to the indicator's maxTabWidth.
 */
package com.android.remotecare.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

final class TabView extends TextView {
	final TabPageIndicator indicator;
	int tabIndex;

	public TabView(TabPageIndicator indicator, Context context) {
		super(context, null, R.attr.vpiTabPageIndicatorStyle);
		this.indicator = indicator;
	}

	public final int getTabIndex() {
		return this.tabIndex;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A positive maxTabWidth smaller than the measured width forces a second, exact measure,
		// e.g. a limit of 200 and a measured width of 260 give 200; a limit of 0 or less means no
		// cap.
		if ((this.indicator.maxTabWidth > 0) && (getMeasuredWidth() > this.indicator.maxTabWidth))
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
