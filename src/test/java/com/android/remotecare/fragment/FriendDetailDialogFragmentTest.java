/*
 * Shows FriendDetailDialogFragment for one friend and checks that it displays the nickname, that
 * its message and call buttons start SMS and dial intents for the friend's number, and that its
 * back button removes the fragment once queued main-looper work runs.
 */
package com.android.remotecare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendDetailDialogFragmentTest {
    @Test
    public void showsTheFriendOffersSmsAndCallAndBackClosesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        // Argument keys the fragment reads for the friend's name, number and portrait.
        args.putString("targetNickName", "ann");
        args.putString("targetTel", "0355556666");
        args.putString("targetPortrait", "ann~_$2");
        FriendDetailDialogFragment detail = new FriendDetailDialogFragment();
        detail.showDialog(host.getFragmentManager(), "detail", args);
        host.getFragmentManager().executePendingTransactions();
        Dialog dialog = detail.getDialog();
        assertEquals("ann", ((TextView) dialog.findViewById(R.id.friend_detail_name)).getText().toString());

        dialog.findViewById(R.id.friend_detail_makemsg).performClick();
        // The SMS intent uses the smsto scheme with the number exactly as passed in.
        assertEquals("smsto:0355556666", shadowOf(host).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.button_connect_call).performClick();
        // The call button uses the tel scheme with the same number.
        assertEquals("tel:0355556666", shadowOf(host).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.btn_back).performClick();
        // Removal is posted, so the looper must run before the tag lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getFragmentManager().findFragmentByTag("detail"));
    }
}
