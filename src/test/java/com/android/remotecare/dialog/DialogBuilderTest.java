/*
 * Builds CustomDialog instances with DialogBuilder and checks the shown views. Title, message and
 * icon follow what was set, each button runs its listener with the matching which value and then
 * dismisses, and the title bar and buttons that were never set are hidden.
 */
package com.android.remotecare.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buttonsRunTheirListenersThenDismiss() {
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // One listener serves both buttons; the which argument it records is what tells them
        // apart.
        CustomDialog dialog = new DialogBuilder(activity).setTitle("Title").setMessage("Message")
                .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
        dialog.show();
        assertEquals("Title", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No icon was set, so the icon view is gone.
        assertEquals(View.GONE, dialog.findViewById(android.R.id.icon).getVisibility());
        dialog.getPositiveButton().performClick();
        assertFalse(dialog.isShowing());
        // The same dialog can be shown again after the positive button dismissed it.
        dialog.show();
        // In this layout button3 is the negative button, as the BUTTON_NEGATIVE recorded below
        // shows.
        dialog.findViewById(android.R.id.button3).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hidesButtonsAndTitleBarThatWereNotSet() {
        TextView custom = new TextView(activity);
        CustomDialog dialog = new DialogBuilder(activity).setCustomView(custom).create();
        dialog.show();
        // With only a custom view set, both button slots and the title bar are hidden.
        assertEquals(View.GONE, dialog.findViewById(android.R.id.button1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(android.R.id.button3).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.titlebar).getVisibility());
    }
}
