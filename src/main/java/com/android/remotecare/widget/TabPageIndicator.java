/*
 * Tab strip kept in step with a ViewPager. setViewPager registers the strip as the pager's page
 * listener and builds one equal-width tab per page. setCurrentItem moves the pager, marks the
 * matching tab selected and scrolls it to the middle. onPageSelected routes swipes back into
 * setCurrentItem. onMeasure recomputes the allowed tab width from the tab count on every measure
 * pass.
 */
package com.android.remotecare.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A strip of text tabs, one per page of a ViewPager and titled by the adapter's page titles.
 * Tapping a tab selects its page, and the selected tab follows the pager when pages are swiped.
 */
public class TabPageIndicator extends HorizontalScrollView implements TabPageListener {
    private final LinearLayout tabLayout;
    ViewPager pager;
    /**
     * Widest a tab may be: 40% of the strip with more than two tabs, half of it with two, and
     * unlimited (-1) with one.
     */
    int maxTabWidth;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The strip scrolls only under program control or by drag, without a visible bar.
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // The row wraps its tabs, so with many tabs it grows wider than the strip and can scroll.
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int tabCount = tabLayout.getChildCount();
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an exact width, fillViewport stretches the row to that width, so the weight-1 tabs
        // share it evenly.
        setFillViewport(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
        // Example: a 1000 px strip gives 400 with three or more tabs, 500 with two, and -1 with
        // one or none.
        maxTabWidth = tabCount > 2 ? (int) (width * 0.4f) : tabCount == 2 ? width / 2 : -1;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The pager must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // This setter keeps a single listener, so it replaces any other page listener set on the
        // pager.
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are removed first, so a repeated call never duplicates tabs.
        tabLayout.removeAllViews();
        final PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final CharSequence title = adapter.getPageTitle(i);
            final TabView tab = new TabView(this, getContext());
            // The index lets a click find its page without looking up the tab's position.
            tab.tabIndex = i;
            // A missing page title shows as an empty tab, not an error.
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new TabClickListener(this));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Selects the tab that matches the pager's current page after a rebuild.
        setCurrentItem(pager.getCurrentItem());
    }

    /**
     * Shows the page, marks its tab selected and scrolls the tab to the middle of the strip.
     */
    public void setCurrentItem(int item) {
        // If the item changes, the pager calls onPageSelected, which re-enters this method once.
        // On that second call the pager sees the same item and does not notify again.
        pager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                // Centres the tab. Example: strip 1000, tab left 1200 and width 300 give 1200 -
                // 350 = 850. The scroll view clamps values below 0 or past the end.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    /**
     * Only page selection moves the tabs; partial scrolls are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
