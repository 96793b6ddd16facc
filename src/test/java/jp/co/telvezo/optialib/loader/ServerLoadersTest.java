/*
 * Robolectric tests that run the app's loaders and ServerClient calls against the server behind
 * Phone. Each test registers users with Phone.register, calls a loader's loadInBackground or a
 * ServerClient method directly, and then checks the returned code and what was saved in
 * AppPreferences or RequestDatabase. Between steps, x.use() switches to another registered phone,
 * and the steps after it are checked against the ids and receipt numbers of the other phones.
 */
package jp.co.telvezo.optialib.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.android.remotecare.account.VendorAccount;
import com.android.remotecare.database.RequestDatabase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.telvezo.optialib.Phone;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ServerClient;

@RunWith(RobolectricTestRunner.class)
public class ServerLoadersTest {
    /**
     * Set in setUp before every test and shared by the helpers, so every loader in a test reads
     * and writes the same preferences.
     */
    private Context context;
    private AppPreferences pref;

    @Before
    public void setUp() throws Exception {
        context = Phone.start();
        pref = AppPreferences.getInstance(context);
    }

    @After
    public void tearDown() {
        // Ends the server that Phone.start brought up for this test.
        Phone.server.stop();
    }

    /**
     * Builds AccountLoader's arguments and runs it synchronously on the test thread. The result is
     * typed Object, so assertEquals(0, ...) uses the Object overload: the loader must return an
     * Integer, and a Long 0 would not be equal.
     */
    private Object ask(String account, boolean isPhone, int vendorType) {
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putBoolean("is_phone", isPhone);
        // -1 leaves "vendorType" out of the bundle, so only the vendor-account lookup, which
        // passes 3, sends a type.
        if (vendorType != -1) {
            args.putInt("vendorType", vendorType);
        }
        return new AccountLoader(context, args).loadInBackground();
    }

    /**
     * Arguments for TargetAcceptLoader: the inbox request, named by the asker's receipt number,
     * and whether it is accepted.
     */
    private Bundle answerArgs(String targetUid, boolean accept) {
        Bundle args = new Bundle();
        args.putString("target_uid", targetUid);
        args.putBoolean("accept", accept);
        return args;
    }

    @Test
    public void friendCountLoaderTakesANewReceiptNumber() throws Exception {
        Phone b = Phone.register("bob", null), a = Phone.register("ann", null);
        // Set before the loader runs, so the assertions below can show that FriendCountLoader took
        // a new number and cleared the flag.
        pref.setCancelReceipt(true);
        assertEquals(0, new FriendCountLoader(context, new Bundle()).loadInBackground());
        assertNotEquals(a.receipt, pref.getMyReceiptNumber());
        assertFalse(pref.getCancelReceipt());
        b.use();
        // Ann's old number now gives 0x70019, the same code the next test expects for the unknown
        // number "99".
        assertEquals(0x70019, ask(a.receipt, false, -1));
    }

    @Test
    public void accountLoaderAsksByNumberPhoneAndVendorAccount() throws Exception {
        Phone a = Phone.register("ann", new VendorAccount("u1", 3, "token", "ann@vendor", "ann", "0311112222"));
        Phone.register("bob", null);
        assertEquals(0, ask(a.receipt, false, -1));
        // The same ask repeated gives a different code than the first, so a repeat is not accepted
        // as a second request.
        assertEquals(0x70078, ask(a.receipt, false, -1));
        assertEquals(0x70019, ask("99", false, -1));
        Phone.register("cy", null);
        // is_phone is true and the hyphenated number matches the vendor account's "0311112222".
        assertEquals(0, ask("03-1111-2222", true, -1));
        Phone.register("dan", null);
        // Found by the vendor account's mail address with type 3, the type given to that
        // VendorAccount.
        assertEquals(0, ask("ann@vendor", false, 3));
        a.use();
        RequestDatabase db = new RequestDatabase(context);
        new ServerClient(context).fetchFriendRequests(db);
        // Three rows, one each from bob, cy and dan; the repeated ask and "99" add none.
        assertEquals(3, db.queryUnprocessed("Apply").length());
    }

    @Test
    public void requestOnTheReceiptNumberIsPolledAcceptedAndSeenByTheRequestor() throws Exception {
        Phone a = Phone.register("ann", null), b = Phone.register("bob", null);
        ask(a.receipt, false, -1);
        a.use();
        assertEquals(0, new FriendRequestLoader(context, new RequestDatabase(context)).loadInBackground());
        // The requestor id saved on ann's side must be bob's.
        assertEquals(b.id, pref.getRequestorId());
        Bundle args = new Bundle();
        args.putBoolean("accept", true);
        assertEquals(0, new AcceptLoader(context, args).loadInBackground());
        b.use();
        // On bob's side the poll returns 0xA001C, and the saved status and target show ann's
        // acceptance.
        assertEquals(0xA001C, new FriendRequestLoader(context, new RequestDatabase(context)).loadInBackground());
        assertEquals("accept", pref.getMyReceiptStatus());
        assertEquals(a.id, pref.getTargetId());
    }

    @Test
    public void inboxIsPolledAndItsRequestsAnswered() throws Exception {
        Phone a = Phone.register("ann", null), b = Phone.register("bob", null);
        ask(a.receipt, false, -1);
        Phone c = Phone.register("cy", null);
        ask(a.receipt, false, -1);
        a.use();
        // A new receipt number: the requests reach this phone through its inbox alone.
        new ServerClient(context).createReceipt(0);
        RequestDatabase db = new RequestDatabase(context);
        // With the new receipt number, the expected result is 100 rather than 0.
        assertEquals(100, new FriendRequestLoader(context, db).loadInBackground());
        JSONArray apply = db.queryUnprocessed("Apply");
        // Row 0 must be bob's, the first asker.
        assertEquals(b.receipt, apply.getJSONObject(0).getString("TargetUid"));
        assertEquals(0, new TargetAcceptLoader(context, answerArgs(b.receipt, true)).loadInBackground());
        assertEquals(0, new TargetAcceptLoader(context, answerArgs(c.receipt, false)).loadInBackground());
        b.use();
        db = new RequestDatabase(context);
        new ServerClient(context).fetchFriendRequests(db);
        assertEquals(a.id, db.queryUnprocessed("Agreed").getJSONObject(0).getString("TargetGuid"));
        c.use();
        db = new RequestDatabase(context);
        new ServerClient(context).fetchFriendRequests(db);
        assertEquals("ann", db.queryUnprocessed("Refused").getJSONObject(0).getString("Nickname"));
    }

    @Test
    public void restoreReadsAnAnsweredRequestAgain() throws Exception {
        Phone a = Phone.register("ann", null), b = Phone.register("bob", null);
        ask(a.receipt, false, -1);
        a.use();
        ServerClient client = new ServerClient(context);
        client.checkFriendRequest();
        // Answered, but the app stopped before it closed the request.
        client.answerFriendRequest(true);
        InfoLoader info = new InfoLoader(context);
        assertEquals(0, info.loadInBackground());
        DeviceRequest restore = info.getRestoreInfo();
        assertTrue(DeviceRequest.isOpen(restore.getState()));
        assertTrue(restore.getFirstRequest());
        assertEquals(a.receipt, restore.getName());
        pref.clearRequestorId();
        pref.setRestoreUrl(restore.getPath());
        pref.setTargetReceiptNumber(restore.getName());
        assertEquals(0, new DataLoader(context).loadInBackground());
        assertEquals(b.id, pref.getRequestorId());
        assertEquals("accept", pref.getTargetReceiptStatus());
        // Without a receipt number there is nothing to restore.
        client.deleteReceipt();
        info.loadInBackground();
        assertEquals(DeviceRequest.STATUS_NONE, info.getRestoreInfo().getState());
    }

    @Test
    public void pollLoaderFindsTheIncomingSupportRequest() throws Exception {
        Phone b = Phone.register("bob", null), a = Phone.register("ann", null);
        // The second argument, 1, is the support type that bob's PollLoader must save.
        new ServerClient(context).createSession(b.id, 1);
        b.use();
        assertEquals(0, new PollLoader(context).loadInBackground());
        assertEquals(a.id, pref.getRelayTargetId());
        assertEquals("ann", pref.getRelayTargetNickname());
        assertEquals(1, pref.getPeerSupportType());
    }
}
