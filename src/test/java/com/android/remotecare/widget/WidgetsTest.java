/*
 * Tests two custom widgets. `TabPageIndicator` must build one tab per pager page and keep the
 * selected tab and the current page in step, whichever side changes. `TableRadioGroup` must keep
 * at most one radio button checked even when the buttons sit in different table rows, and must
 * report selections to its listener.
 */
package com.android.remotecare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tabStripFollowsThePagerBothWays() {
        ViewPager pager = new ViewPager(activity);
        // A three-page adapter whose titles give the tab texts. No page views are created, which
        // the test does not need.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public CharSequence getPageTitle(int position) {
                return "Page " + position;
            }
        });
        TabPageIndicator indicator = new TabPageIndicator(activity);
        indicator.setViewPager(pager);
        // The indicator's first child holds one tab view per page, in page order.
        LinearLayout tabs = (LinearLayout) indicator.getChildAt(0);
        assertEquals("Page 1", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // Clicking a tab moves the pager. Calling `setCurrentItem` below checks the opposite
        // direction.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());

        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void radioTableKeepsOneChecked() {
        TableRadioGroup group = new TableRadioGroup(activity);
        RadioButton[] buttons = new RadioButton[3];
        TableRow[] rows = { new TableRow(activity), new TableRow(activity) };
        for (int i = 0; i < 3; i++) {
            buttons[i] = new RadioButton(activity);
            // IDs start at 1 because `check` takes a view ID and `-1` is used below to clear the
            // selection.
            buttons[i].setId(i + 1);
            // `i / 2` puts buttons 1 and 2 in the first row and button 3 in the second, so
            // unchecking must work across rows.
            rows[i / 2].addView(buttons[i]);
        }
        group.addView(rows[0]);
        group.addView(rows[1]);
        final List<Integer> selected = new ArrayList<>();
        group.setOnSelectionChangeListener(new OnSelectionChangeListener() {
            public void onSelectionChanged(TableRadioGroup g, int id) {
                selected.add(id);
            }
        });

        group.check(1);
        buttons[2].performClick();
        assertFalse(buttons[0].isChecked());
        assertTrue(buttons[2].isChecked());
        group.check(-1);
        assertFalse(buttons[2].isChecked());
        // The listener heard 1 and 3 but nothing for the clear, so `check(-1)` does not notify it.
        assertEquals(Arrays.asList(1, 3), selected);
    }
}
