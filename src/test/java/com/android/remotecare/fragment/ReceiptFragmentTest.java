/*
 * Runs ReceiptFragment against a local test server with three registered phones and checks the
 * receipt screen end to end. Each test starts the server, registers bob, cy and me, adds the
 * fragment with my profile arguments and waits until its phase is 5, the state the tests also wait
 * for after each request settles. Other phones act through raw HTTP via send and asks, and the
 * tests then wait on the screen's dialogs, toasts, contact store and request table. The last test
 * checks a request answered during a remote session.
 */
package com.android.remotecare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.telvezo.optialib.Phone;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ContactStore;
import jp.co.telvezo.optialib.config.ServerClient;

import com.android.remotecare.receiver.ControlRequestReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiptFragmentTest {
    private ActivityController<Activity> controller;
    private Activity host;
    private ReceiptFragment screen;
    private Phone bob, cy, me;

    @Before
    public void setUp() throws Exception {
        // Started first; the phones below register with it and carry their receipt, auth and id.
        Phone.start();
        bob = Phone.register("bob", null);
        cy = Phone.register("cy", null);
        me = Phone.register("me", null);
        controller = Robolectric.buildActivity(Activity.class).setup();
        host = controller.get();
        Bundle profile = new Bundle();
        profile.putString("nickname", "me");
        // Profile arguments the screen shows: nickname, portrait resource and vendor id.
        profile.putInt("protraitimgid", R.drawable.portrait_1);
        profile.putString("vendorid", "me@vendor");
        screen = new ReceiptFragment();
        screen.setArguments(profile);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commit();
        // commit is asynchronous, so this wait is what lets the add and the screen's start-up
        // finish before any test body runs.
        Phone.await(() -> screen.phase == 5);
    }

    @After
    public void tearDown() {
        // The activity is torn down before the server stops; the next setUp starts a fresh server.
        controller.pause().stop().destroy();
        Phone.server.stop();
    }

    private String text(int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /**
     * Sends a request as another phone would, fails the test on any status but 200, and returns
     * the body as UTF-8 text.
     */
    private static String send(String method, String route, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Phone.server.getUrl() + route).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Another phone asks to be my friend by my receipt number. */
    private void asks(Phone from) throws Exception {
        // Form body for a friend request: my receipt number as receiver, and the asker's receipt
        // and auth as sender.
        send("POST", "/friendRequest.do", "type=1&receiveUid=" + AppPreferences.getInstance(host).getMyReceiptNumber()
                + "&uid=" + from.receipt + "&token=" + from.auth);
    }

    @Test
    public void showsTheReceiptNumberAndTheProfile() {
        assertEquals(AppPreferences.getInstance(host).getMyReceiptNumber(), text(R.id.text_my_receipt_number));
        // The receipt number is digits only.
        assertTrue(text(R.id.text_my_receipt_number).matches("[0-9]+"));
        assertEquals("me", text(R.id.text_self_nickname));
        assertEquals("me@vendor", text(R.id.text_my_vendorid));

        // Tapping the nickname opens the profile dialog in the screen's child manager under the
        // tag profile; it appears only after the looper runs.
        screen.getView().findViewById(R.id.text_self_nickname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileDialogFragment profile = (ProfileDialogFragment) screen.getChildFragmentManager().findFragmentByTag("profile");
        assertEquals("me@vendor", ((TextView) profile.getDialog().findViewById(R.id.text_my_vendorid)).getText().toString());
    }

    @Test
    public void anIncomingRequestAsksAndYesSavesTheFriendNoRefusesIt() throws Exception {
        asks(bob);
        // The request reaches the screen through its poll, so the test waits for the register
        // dialog to be showing rather than checking at once.
        Phone.await(() -> screen.registerDialog.getDialog() != null && screen.registerDialog.getDialog().isShowing());
        // Cleared so the toast count below reflects only the one from accepting.
        ShadowToast.reset();
        screen.registerDialog.getCustomDialog().findViewById(android.R.id.button1).performClick();
        Phone.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(host.getString(R.string.msg_friend_added, "bob"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ContactStore(host).getContactCount());
        // Waiting for phase 5 again keeps cy's request from arriving while bob's is still being
        // handled.
        Phone.await(() -> screen.phase == 5);

        asks(cy);
        Phone.await(() -> screen.registerDialog.getDialog() != null && screen.registerDialog.getDialog().isShowing());
        screen.registerDialog.getCustomDialog().findViewById(android.R.id.button3).performClick();
        Phone.await(() -> screen.phase == 5);
        assertEquals(1, new ContactStore(host).getContactCount());
        // Refusing still marks the Apply row processed, so no unprocessed rows remain.
        assertEquals(0, screen.dataStore.queryUnprocessed("Apply").length());
        // The asker sees the refusal.
        URL first = new URL(Phone.server.getUrl() + "/devices/" + cy.id + "/requests/first?receiptsNumber=" + cy.receipt + "&auth=" + cy.auth);
        assertEquals("reject", new JSONObject(new String(first.openStream().readAllBytes(), StandardCharsets.UTF_8)).getString("status"));
    }

    @Test
    public void backFromASessionItRestoresARequestAnsweredMeanwhile() throws Exception {
        new ServerClient(host).requestFriend(bob.receipt, false, -1);
        // bob says yes over HTTP, leaving my preferences to the screen's running poll.
        send("PUT", "/devices/" + me.id + "/friends/" + bob.id, new JSONObject().put("type", "friend_request").put("status", "accept")
                .put("deviceId", bob.id).put("deviceAuthInfo", new JSONObject().put("auth", bob.auth)).toString());

        host.sendBroadcast(new Intent(ControlRequestReceiver.ACTION).putExtra("session_id", "s1")
                .putExtra("device_id", bob.id).putExtra("nickname", "bob").putExtra("support", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The control broadcast makes the screen start a session activity; its mode extra must be
        // 66050.
        assertEquals(66050, shadowOf(host).getNextStartedActivity().getIntExtra("mode", 0));
        // Pause then resume stands for returning from that session, which brings up the restore
        // dialog for the request bob accepted meanwhile.
        controller.pause().resume();
        Phone.await(() -> screen.restoreDialog.getDialog() != null && screen.restoreDialog.getDialog().isShowing());
        // As while a user reads the question, the receipt poll from before the session sees the
        // restored request and ends; its answer would otherwise fall into the restore.
        Field task = AsyncTaskLoader.class.getDeclaredField("mTask");
        task.setAccessible(true);
        Loader<?> poll = screen.getLoaderManager().getLoader(R.id.loader_friend_receipt);
        Phone.await(() -> task.get(poll) == null);
        ShadowToast.reset();
        // Yes on the restore dialog saves bob as a friend, shown by the added toast and a single
        // stored contact.
        screen.restoreDialog.getCustomDialog().findViewById(android.R.id.button1).performClick();
        Phone.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(host.getString(R.string.msg_friend_added, "bob"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ContactStore(host).getContactCount());
    }
}
