/*
 * Tests the add-friend screen against a stub phone-book provider and a `Phone` test server started
 * before each test. Each test opens the screen the way the main screen does, then acts through its
 * pages, its vendor dialog or its result `handler`, and checks the toast, the saved contacts and
 * the launched intents. Work runs on the main looper and a loader thread, so most checks go
 * through `await`, which polls until a condition holds.
 */
package com.android.remotecare.fragment.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.remotecare.account.VendorAccount;
import com.android.remotecare.qiku.R;

import java.util.function.BooleanSupplier;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ContactStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFriendFragmentTest {
    /** The phone book: two contacts with numbers (three once cho is set), sorted by name. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the provider instance that Robolectric creates sees it; `setUp` resets it to
         * false, so each test starts with only Aki and Bob.
         */
        static boolean cho;
        public boolean onCreate() { return true; }
        /**
         * Ignores the selection and sort order and always returns Aki, then Bob, then Cho if `cho`
         * is set. Each row's values are matched to the requested columns by position.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] { 1, "Aki", "0399998888", 0, 0 });
            c.addRow(new Object[] { 2, "Bob", "0311112222", 0, 0 });
            if (cho) c.addRow(new Object[] { 3, "Cho", "0377776666", 0, 0 });
            // Registers for change notifications so that `notifyChange` on this URI makes the
            // loader query again, which `thePhoneBookFollowsAContactAddedMeanwhile` relies on.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity host;
    private AddFriendFragment screen;
    private jp.co.telvezo.optialib.Phone ann;

    @Before
    public void setUp() throws Exception {
        jp.co.telvezo.optialib.Phone.start();
        // Only ann has a vendor account; her `receipt` is the number or ID that later tests type
        // in to reach her.
        ann = jp.co.telvezo.optialib.Phone.register("ann", new VendorAccount("u1", 1, "t", "ann@vendor", "ann", "0355556666"));
        jp.co.telvezo.optialib.Phone.register("me", null);
        Contacts.cho = false;
        // Installs the stub under the contacts authority, so queries on `Phone.CONTENT_URI` reach
        // `Contacts`.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen as the main screen does. */
    private void open() {
        // The tag must stay "AddContactFragment" because `closed` looks the screen up by this tag.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, screen = new AddFriendFragment(), "AddContactFragment")
                .addToBackStack(null).commit();
        idle();
    }

    @After
    public void tearDown() {
        // Stops the server started in `setUp`, so the next test can start a fresh one.
        jp.co.telvezo.optialib.Phone.server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the loader's answer has arrived. */
    private static void await(BooleanSupplier done) throws Exception {
        // Gives the condition at most about five seconds (250 rounds of 20 ms), running the main
        // looper after each wait. The final assert fails the test if time runs out.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String toastAfter(Runnable action) throws Exception {
        // Resets the toast count first, so a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        action.run();
        await(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private View page(int index) {
        // Index 0 is the number-entry page and index 1 the phone-book page, in the order the
        // pager's child fragments were added.
        return screen.getChildFragmentManager().getFragments().get(index).getView();
    }

    private void addByNumber(String number) {
        ((EditText) page(0).findViewById(R.id.edit_text)).setText(number);
        page(0).findViewById(R.id.button_add_contact).performClick();
    }

    private boolean closed() {
        return host.getFragmentManager().findFragmentByTag("AddContactFragment") == null;
    }

    @Test
    public void aRequestByNumberWaitsAndAnErrorSaysWhy() throws Exception {
        open();
        // The first request to ann is sent and a waiting toast is shown. A second request from a
        // reopened screen is refused as already sent, and an empty number is refused before any
        // request goes out.
        assertEquals(host.getString(R.string.err_add_friend_waiting), toastAfter(() -> addByNumber(ann.receipt)));
        idle();
        assertTrue(closed());
        open();
        assertEquals(host.getString(R.string.err_has_been_sent_apply), toastAfter(() -> addByNumber(ann.receipt)));
        assertEquals(host.getString(R.string.account_not_null_tip), toastAfter(() -> addByNumber("")));
    }

    @Test
    public void theVendorFormSendsTheRequestByVendorAccount() throws Exception {
        open();
        screen.getView().findViewById(R.id.button_add_vendor).performClick();
        idle();
        DialogFragment form = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("vendor");
        ((EditText) form.getDialog().findViewById(R.id.edit_text)).setText("ann@vendor");
        assertEquals(host.getString(R.string.err_add_friend_waiting),
                toastAfter(() -> form.getDialog().findViewById(R.id.button_add_contact).performClick()));
    }

    @Test
    public void acceptedSavesTheFriendAndRefusedSaysSo() throws Exception {
        open();
        AppPreferences pref = AppPreferences.getInstance(host);
        pref.setTargetId(ann.id);
        pref.setTargetNickname("ann");
        pref.setTargetUid(ann.receipt);
        pref.setTargetTelephone("0355556666");
        Message accepted = new Message();
        // `arg2` carries the result as one less than the `RequestResult` constant, which is the
        // form the screen's handler is given here.
        accepted.arg2 = RequestResult.ACCEPT - 1;
        assertEquals(host.getString(R.string.msg_friend_added, "ann"), toastAfter(() -> screen.handler.sendMessage(accepted)));
        // Acceptance saves ann from the target values stored in `AppPreferences` above, so the
        // store holds exactly one contact.
        assertEquals(1, new ContactStore(host).getContactCount());
        assertEquals("jp.co.telvezo.optialib.FriendRequestCancel", shadowOf(host).getNextStartedService().getComponent().getClassName());
        idle();
        assertTrue(closed());

        open();
        Message refused = new Message();
        refused.arg2 = RequestResult.REJECT - 1;
        assertEquals(host.getString(R.string.err_add_friend_reject), toastAfter(() -> screen.handler.sendMessage(refused)));
    }

    @Test
    public void thePhoneBookListsFriendsFirstAndInvitesAnUnregisteredNumber() throws Exception {
        // Bob is already a friend, so the list shows him first with the "added" label, ahead of
        // Aki even though Aki sorts first by name.
        new ContactStore(host).saveContact("b1", "Bob", "0", "0311112222", "1234", 1);
        open();
        ((android.support.v4.view.ViewPager) screen.getView().findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        ListView list = (ListView) page(1).findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("Bob", ((TextView) first.findViewById(R.id.address_book_name)).getText().toString());
        assertEquals(host.getString(R.string.has_add_contact), ((TextView) first.findViewById(R.id.address_book_invite)).getText().toString());
        // The third argument is the row ID; 2 is Bob's ID in `Contacts`, and Aki below is 1.
        assertEquals(host.getString(R.string.msg_friend_updated, "Bob"), toastAfter(() -> list.performItemClick(first, 0, 2)));

        // Aki's number is not registered: the register dialog offers an SMS or a call.
        list.performItemClick(second, 1, 1);
        await(() -> screen.registerDialog.getDialog() != null);
        // `button1` is the dialog's positive button, which sends an SMS invitation to Aki's
        // number. `onActionSelected(1)` then dials it.
        screen.registerDialog.getDialog().findViewById(android.R.id.button1).performClick();
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals("smsto:0399998888", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("remotecare"));
        screen.onActionSelected(1);
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0399998888", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void thePhoneBookFollowsAContactAddedMeanwhile() throws Exception {
        open();
        ((android.support.v4.view.ViewPager) screen.getView().findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        ListView list = (ListView) page(1).findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        Contacts.cho = true;
        // Cho shows up only after this notification, because the cursor registered for it in
        // `query`.
        host.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
        await(() -> list.getAdapter().getCount() == 3);
    }
}
