/*
 * Click handler that moves the indicator's pager to the clicked tab's stored index.
 */
package com.android.remotecare.widget;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	final TabPageIndicator indicator;
	TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}
	@Override
	public void onClick(View view) {
	    // The cast requires that this listener be attached only to TabView instances.
	    TabView tabView = (TabView)view;
	    indicator.pager.getCurrentItem();
	    int index = tabView.getTabIndex();
	    indicator.pager.setCurrentItem(index);
	}
}
