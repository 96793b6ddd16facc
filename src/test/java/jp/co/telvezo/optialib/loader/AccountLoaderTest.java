/*
 * Checks AccountLoader's answer for inputs it refuses, with no server set up: a malformed receipt
 * or phone number returns 0x70001, and the device's own receipt number returns 0x7007a. load()
 * passes the input through the "account" and "is_phone" bundle keys and calls loadInBackground on
 * the test thread.
 */
package jp.co.telvezo.optialib.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.optialib.config.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AccountLoaderTest {

    private static Object load(Context context, String account, boolean isPhone) {
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putBoolean("is_phone", isPhone);
        return new AccountLoader(context, args).loadInBackground();
    }

    @Test
    public void rejectsBadInputAndOwnReceiptNumberLocally() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(context).setMyReceiptNumber("123456");
        assertEquals(0x70001, load(context, "12a4", false));
        // As a phone number, a string of only spaces, a dash and parentheses is refused as
        // malformed.
        assertEquals(0x70001, load(context, " -() ", true));
        // The surrounding spaces do not hide the match: the code is the own-receipt one, not the
        // malformed-input one.
        assertEquals(0x7007a, load(context, " 123456 ", false));
    }
}
