/*
 * Tests the contact action menu. It shows the menu with a nickname and a flag word in its
 * arguments, checks which of the four connect buttons the flags leave visible, and checks that
 * taps and a cancel reach the host activity's listener methods in order.
 */
package com.android.remotecare.fragment.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.remotecare.qiku.R;

import jp.co.telvezo.optialib.config.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactActionDialogFragmentTest {
    /**
     * Records each listener call as a name, so one assert can check both the calls and their
     * order.
     */
    public static class Host extends Activity implements ContactActionListener {
        final List<String> calls = new ArrayList<>();
        public void onControlTarget() { calls.add("control target"); }
        public void onControlLocal() { calls.add("control local"); }
        public void onViewTarget() { calls.add("view target"); }
        public void onViewLocal() { calls.add("view local"); }
        public void onRemoveContact() { calls.add("remove"); }
        public void onActionCancelled() { calls.add("cancelled"); }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /**
     * Each call adds a new menu under the same tag. `executePendingTransactions` runs the add at
     * once, so `getDialog` already returns the shown dialog.
     */
    private Dialog show(int flags) {
        Bundle args = new Bundle();
        args.putString("targetNickName", "taro");
        args.putInt("targetSupportAvailable", flags);
        ContactActionDialogFragment menu = new ContactActionDialogFragment();
        menu.showDialog(host.getFragmentManager(), "action_dlg", args);
        host.getFragmentManager().executePendingTransactions();
        return menu.getDialog();
    }

    /**
     * Returns 1 or 0 for each button, in the fixed order: active, passive, view, viewed.
     */
    private static int[] shown(Dialog dialog) {
        int[] ids = {R.id.button_connect_active, R.id.button_connect_passive, R.id.button_connect_view, R.id.button_connect_viewed};
        int[] visible = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            visible[i] = dialog.findViewById(ids[i]).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    @Test
    public void showsTheButtonsItsFlagsAllowAndReportsTheChoice() {
        // Without the host permissions this phone cannot be controlled, unless relaying is on.
        assertEquals("[0, 0, 1, 1]", Arrays.toString(shown(show(0))));
        // The override stays set for the rest of the test, so both later menus are shown with
        // relaying on.
        DeviceInfo.getInstance(host).setRelayOverride(true);
        assertEquals("[1, 1, 1, 1]", Arrays.toString(shown(show(0x04))));
        Dialog dialog = show(0x10);
        // With flag 0x10 the active and view buttons are shown, and the passive and viewed buttons
        // are hidden.
        assertEquals("[1, 0, 1, 0]", Arrays.toString(shown(dialog)));

        dialog.findViewById(R.id.button_connect_active).performClick();
        dialog.findViewById(R.id.button_remove_contact).performClick();
        dialog.cancel();
        // The cancel callback arrives through the main looper, so it is run before the calls are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("control target", "remove", "cancelled"), host.calls);
    }
}
