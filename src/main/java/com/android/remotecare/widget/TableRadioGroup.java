/*
 * Makes RadioButtons spread over several TableRows behave as one group. Each button in a row added
 * to the table gets a shared change listener. check checks a button by id, or quietly clears the
 * current one when given -1. setCheckedId records the new id and notifies the selection listener.
 * The flag protectFromCheckedChange marks unchecks done by the group itself.
 */
package com.android.remotecare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A table whose RadioButtons, spread over its rows, act as one radio group: checking one unchecks
 * the one checked before, and the listener hears of each newly checked id.
 */
public class TableRadioGroup extends TableLayout {
    /** Set while the group itself unchecks a button, so that change is not taken as a selection. */
    boolean protectFromCheckedChange;
    /** -1 while no button is checked. */
    int checkedId = -1;
    /**
     * One listener instance serves every button and reports back to this group.
     */
    private final CheckedChangeListener childListener = new CheckedChangeListener(this);
    /**
     * Optional; with none set, a selection is only recorded.
     */
    private OnSelectionChangeListener selectionListener;

    public TableRadioGroup(Context context) {
        super(context);
    }

    public TableRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A row arrives with its buttons already in it, whether inflated or built in code.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every other addView overload, and inflation too, ends up in this method. Only direct
        // TableRow children are scanned, and buttons added to a row later get no listener.
        super.addView(child, index, params);
        if (child instanceof TableRow) {
            final TableRow row = (TableRow) child;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof RadioButton) {
                    ((RadioButton) row.getChildAt(i)).setOnCheckedChangeListener(childListener);
                }
            }
        }
    }

    /**
     * Checks the button with this id; -1 unchecks the checked one without telling the listener.
     */
    public void check(int id) {
        // The id must name a RadioButton in the table, or the cast or call fails. The change
        // reaches the group through the button's own listener.
        if (id != -1) {
            ((RadioButton) findViewById(id)).setChecked(true);
        } else if (checkedId != -1) {
            // The flag is on only while the button is being unchecked.
            protectFromCheckedChange = true;
            uncheck(checkedId);
            protectFromCheckedChange = false;
            // Cleared directly rather than through setCheckedId, so the selection listener hears
            // nothing.
            checkedId = -1;
        }
    }

    /**
     * An id that is not found, or that is not a RadioButton, is ignored.
     */
    void uncheck(int id) {
        final View button = findViewById(id);
        if (button instanceof RadioButton) {
            ((RadioButton) button).setChecked(false);
        }
    }

    /**
     * The new id is stored before the listener is called, so the listener sees the updated state.
     */
    void setCheckedId(int id) {
        checkedId = id;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(this, id);
        }
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        selectionListener = listener;
    }
}
