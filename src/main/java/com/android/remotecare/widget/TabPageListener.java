package com.android.remotecare.widget;

import android.support.v4.view.ViewPager;

/**
 * Declares no members of its own. Everything comes from ViewPager.OnPageChangeListener.
 */
public interface TabPageListener extends ViewPager.OnPageChangeListener
{
}
