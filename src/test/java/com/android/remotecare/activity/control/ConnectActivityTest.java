/*
 * Robolectric tests for ConnectActivity on ann's phone, each starting mode tested against the
 * local server. open() builds the screen from a mode, session and accepted flag and marks it as
 * not the task root. ask() waits until ann's request is on the server, and bob() plays bob's
 * answers with raw HTTP. That way, bob's answers never touch the single preferences file that
 * ann's loader reads. awaitCancelled() polls the server until a closed loader has ended its
 * request, so that no loader is still running when the next step swaps the preferences.
 */
package com.android.remotecare.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.remotecare.activity.ConnectActivity;
import com.android.remotecare.activity.RemoteControlActivity;
import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.qiku.R;
import com.android.remotecare.receiver.ControlRequestReceiver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.telvezo.optialib.Phone;
import jp.co.telvezo.optialib.SupportRequestCancel;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ConnectResult;
import jp.co.telvezo.optialib.config.ServerClient;
import jp.co.telvezo.optialib.model.ProviderTable;

/** The connect screen of ann's phone against the local server; bob answers over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
    private Context context;
    /**
     * The one preferences instance both phones share; use() decides whose ids it holds.
     */
    private AppPreferences pref;
    private Phone ann, bob;

    @Before
    public void setUp() throws Exception {
        context = Phone.start();
        pref = AppPreferences.getInstance(context);
        // ann registers last, so her preferences are the ones in use once setUp ends.
        bob = Phone.register("bob", null);
        ann = Phone.register("ann", null);
    }

    @After
    public void tearDown() {
        Phone.server.stop();
    }

    private ActivityController<ConnectActivity> open(int mode, String session, boolean accepted) {
        // device_id and opponent always name bob; a null session lets the screen make its own
        // request.
        Intent intent = new Intent(context, ConnectActivity.class).putExtra("mode", mode)
                .putExtra("session_id", session).putExtra("device_id", bob.id).putExtra("opponent", "bob")
                .putExtra("accepted", accepted);
        // Built without setup so that the task-root flag is in place before any lifecycle callback
        // runs.
        ActivityController<ConnectActivity> c = Robolectric.buildActivity(ConnectActivity.class, intent);
        // Started from within the app, the screen is not its task's root.
        shadowOf(c.get()).setIsTaskRoot(false);
        return c.setup();
    }

    private static Dialog dialog(Activity a, String tag) {
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        // Returns the dialog even when it is not showing; null only when the fragment is absent.
        return f == null ? null : f.getDialog();
    }

    /** Runs the main looper while the loaders work on their threads, until the screen finishes. */
    private static void waitForFinish(Activity a) throws Exception {
        // At most 200 rounds of 25 ms, about 5 s, before the final assertion fails the test.
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
    }

    /** bob's request to ann; control 1: bob asks to be controlled. */
    private String requestFromBob(int control) throws Exception {
        // bob's preferences are used only for the request; ann's are restored before the screen
        // reads them.
        bob.use();
        assertEquals(0, new ServerClient(context).createSession(ann.id, control));
        String session = pref.getSessionId();
        ann.use();
        return session;
    }

    /** bob's side of a session over HTTP, leaving ann's preferences to her running loader. */
    private String bob(String method, String session, JSONObject body) throws Exception {
        // A GET carries bob's credentials in the query, for example "?deviceId=<id>&auth=<auth>";
        // a request with a body carries them in the JSON instead.
        String query = body == null ? "?deviceId=" + bob.id + "&auth=" + bob.auth : "";
        HttpURLConnection c = (HttpURLConnection) new URL(Phone.server.getUrl() + "/sessions/" + session + query).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            // The deviceId and auth are added to the caller's body object.
            c.getOutputStream().write(body.put("deviceId", bob.id)
                    .put("deviceAuthInfo", new JSONObject().put("auth", bob.auth)).toString().getBytes());
        }
        // Any status but 200 returns null, so the caller's assertEquals on the expected status
        // fails.
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            // optString yields an empty string when the reply has no status.
            return new JSONObject(new String(in.readAllBytes())).optString("status");
        }
    }

    /** ann asks bob; her request is on the server (its id in her preferences) on return. */
    private ActivityController<ConnectActivity> ask(int mode) throws Exception {
        // Cleared first so that the wait below ends only on the id of this new request.
        pref.clearSessionId();
        ActivityController<ConnectActivity> c = open(mode, null, false);
        // Polls up to 200 times at 25 ms and returns even if no id appeared; the main looper is
        // not run, since the request is sent from the loader's thread.
        for (int i = 0; i < 200 && pref.getSessionId().isEmpty(); i++) Thread.sleep(25);
        return c;
    }

    /** Waits until ann's wait loader, cancelled, has ended her request at its next poll: its last step. */
    private void awaitCancelled(String session) throws Exception {
        String status = null;
        // Up to 200 GETs 25 ms apart; the loop also ends early once the status reads "cancel".
        for (int i = 0; i < 200 && !"cancel".equals(status); i++) {
            Thread.sleep(25);
            status = bob("GET", session, null);
        }
        assertEquals("cancel", status);
    }

    private void bobAnswers(String status) throws Exception {
        // The PUT's reply must echo the status, which confirms that the server took the answer.
        assertEquals(status, bob("PUT", pref.getSessionId(), new JSONObject().put("status", status)));
    }

    @Test
    public void eachStartingModeShowsItsDialogOrStartsItsLoader() throws Exception {
        // Each received mode is paired with the message at the same index in messages.
        int[] received = {66049, 66050, 66561, 66562};
        int[] messages = {R.string.msg_rcv_controlled_request, R.string.msg_rcv_control_request,
                R.string.msg_rcv_viewed_request, R.string.msg_rcv_view_request};
        for (int i = 0; i < received.length; i++) {
            ActivityController<ConnectActivity> c = open(received[i], "S" + i, false);
            CustomDialog inquire = (CustomDialog) dialog(c.get(), "inquire");
            assertTrue(inquire.isShowing());
            // The message is formatted with the opponent extra, "bob".
            assertEquals(context.getString(messages[i], "bob"),
                    ((TextView) inquire.findViewById(android.R.id.message)).getText().toString());
            // Each screen is destroyed before the next one opens.
            c.pause().stop().destroy();
        }
        // Requests: the wait loader and its progress dialog, no question (66306 once asked its
        // own sender). Each loader ends before the next step: all share the one preferences file,
        // which requestFromBob swaps.
        for (int mode : new int[] {1, 2, 66305, 66306, 66817}) {
            ActivityController<ConnectActivity> c = ask(mode);
            assertNotNull(c.get().getLoaderManager().getLoader(R.id.loader_connect_wait));
            assertTrue(dialog(c.get(), "progress").isShowing());
            assertNull(dialog(c.get(), "inquire"));
            c.pause().stop().destroy();
            // The screen's destruction cancels its loader, and the server shows "cancel" only once
            // that loader has polled again.
            awaitCancelled(pref.getSessionId());
        }
        // Accepted from a running session: the answer goes out at once and the remote screen opens.
        String[] screens = {RemoteControlActivity.class.getName(), "com.android.remotecare.activity.RemoteControlledActivity"};
        for (int i = 0; i < 2; i++) {
            ConnectActivity a = open(65793 + i, requestFromBob(1 - i), true).get();
            waitForFinish(a);
            assertEquals(screens[i], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Declined from the running session: the request is cancelled.
        ActivityController<ConnectActivity> c = open(65793, "S9", false);
        // Declined with accepted false, the screen finishes within setup, with no loader to wait
        // for.
        assertTrue(c.get().isFinishing());
        Intent cancel = shadowOf(c.get()).getNextStartedService();
        assertEquals(SupportRequestCancel.class.getName(), cancel.getComponent().getClassName());
        assertEquals("S9", cancel.getStringExtra("session_id"));
    }

    @Test
    public void acceptingAReceivedRequestOpensTheRemoteScreen() throws Exception {
        String session = requestFromBob(1);
        // The contact row starts with connect_time 0, so a later value above 0 shows that
        // accepting updated it.
        ContentValues bobRow = new ContentValues();
        bobRow.put("contact_id", bob.id);
        bobRow.put("connect_time", 0);
        context.getContentResolver().insert(ProviderTable.CONTACT.uri, bobRow);
        // With accepted false, a received mode asks first, through the inquire dialog.
        ConnectActivity a = open(66049, session, false).get();
        ((CustomDialog) dialog(a, "inquire")).getPositiveButton().performClick();
        waitForFinish(a);
        try (Cursor c = context.getContentResolver().query(ProviderTable.CONTACT.uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getLong(c.getColumnIndex("connect_time")) > 0);
        }
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), started.getComponent().getClassName());
        // The remote screen receives the mode, session, target and nickname, and is marked as not
        // the requester.
        assertEquals(66049, started.getIntExtra("mode", 0));
        assertEquals(session, started.getStringExtra("session_id"));
        assertEquals(bob.id, started.getStringExtra("target_id"));
        assertEquals("bob", started.getStringExtra("target_nickname"));
        assertFalse(started.getBooleanExtra("is_requester", true));
        // The flags must be exactly FLAG_ACTIVITY_NEW_TASK and nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // The server already records bob's session as accepted.
        assertEquals("accept", bob("GET", session, null));
        // Accepting stores the relay limit in the preferences.
        assertEquals(1800000, pref.getRelayLimit());
    }

    @Test
    public void rejectingAReceivedRequestCancelsItsSession() throws Exception {
        String session = requestFromBob(0);
        ConnectActivity a = open(66050, session, false).get();
        // A second request while the question shows is cancelled; the question keeps its own.
        context.sendBroadcast(new Intent(ControlRequestReceiver.ACTION).putExtra("session_id", "S2")
                .putExtra("device_id", "D2").putExtra("nickname", "cy").putExtra("support", 1));
        // Idled so that the broadcast reaches the screen's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The second request is answered with a cancel service for S2 while the inquire dialog
        // stays open.
        assertEquals("S2", shadowOf(a).getNextStartedService().getStringExtra("session_id"));
        ((CustomDialog) dialog(a, "inquire")).findViewById(android.R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Declining opens no remote screen, only a cancel for the session the question was about.
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent cancel = shadowOf(a).getNextStartedService();
        assertEquals(session, cancel.getStringExtra("session_id"));
    }

    @Test
    public void ownRequestEndsAsBobAnswers() throws Exception {
        // Accepted: ann asked to be controlled, so her controlled screen opens.
        ConnectActivity a = ask(2).get();
        // bob's answer goes straight to the server while ann's wait loader keeps polling for it.
        bobAnswers("accept");
        waitForFinish(a);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.remotecare.activity.RemoteControlledActivity", started.getComponent().getClassName());
        // The controlled screen is told the move phase and that ann is the requester.
        assertEquals(2, started.getIntExtra("move_phase", 0));
        assertTrue(started.getBooleanExtra("is_requester", false));
        assertEquals(bob.id, started.getStringExtra("target_id"));

        // Declined: a toast, and no remote screen.
        a = ask(1).get();
        // A rejected request finishes the screen with the denial toast.
        bobAnswers("reject");
        waitForFinish(a);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(context.getString(R.string.msg_status_denial), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledAndTimedOutRequestsFinish() throws Exception {
        ConnectActivity a = ask(66305).get();
        // Cancelling the progress dialog closes the screen without waiting for the loader.
        dialog(a, "progress").cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // The wait loader, destroyed, ends the session at its next poll.
        awaitCancelled(pref.getSessionId());

        ActivityController<ConnectActivity> c = ask(66817);
        // A result with code 17 is delivered to the loader by hand. The screen responds with the
        // timeout toast and no remote screen.
        ConnectResult timeout = new ConnectResult();
        timeout.code = 17;
        c.get().getLoaderManager().getLoader(R.id.loader_connect_wait).deliverResult(timeout);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals(context.getString(R.string.msg_status_timeout), ShadowToast.getTextOfLatestToast());
        // The loader is still polling after the hand-delivered result, so the screen is destroyed
        // and the cancel awaited.
        c.pause().stop().destroy();
        awaitCancelled(pref.getSessionId());
    }
}
