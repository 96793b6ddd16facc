package com.android.remotecare.fragment.friend;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * Pages come from the given fragment list, and titles come from AddFriendFragment. Titles repeat when
 * there are more pages than titles.
 */
final class TabPagerAdapter extends android.support.v13.app.FragmentPagerAdapter
{
    final AddFriendFragment owner;
    private String[] titles;
    List fragments;

    public TabPagerAdapter(AddFriendFragment fragment, FragmentManager fragmentManager, List pages)
    {
        super(fragmentManager);
        owner = fragment;
        titles = owner.createTitles();
        fragments = pages;
    }

    public final Fragment getItem(int i)
    {
        return (Fragment)fragments.get(i);
    }

    public final int getCount()
    {
        return fragments.size();
    }

    /**
     * With 3 titles, page 4 gets titles[1]. An empty title array makes the modulo throw.
     */
    public final CharSequence getPageTitle(int i)
    {
        return titles[i % titles.length];
    }
}
