/*
 * Robolectric tests for the screen that puts bob's phone under ann's control, from the moment the
 * screen asks for the host service to the end of the session. In setUp, a session with bob as its
 * target is created and accepted in bob's name on the local server. start() opens the screen and
 * builds the host service from the intent the screen itself started. annBeacon() then plays ann's
 * side, and the tests wait for state 8, where the assertions show the host session up and the chat
 * enabled. The phones share one preferences singleton, the static Loopback queues and flags, and a
 * static DeviceInfo instance, which is cleared before and after each test.
 */
package com.android.remotecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.remotecare.OreApplication;
import com.android.remotecare.OreHostService;
import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.qiku.R;
import com.android.remotecare.receiver.ControlRequestReceiver;
import com.android.remotecare.receiver.PushReceiver;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import jp.co.telvezo.optialib.Phone;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.DeviceInfo;
import jp.co.telvezo.optialib.config.ServerClient;
import jp.co.telvezo.optialib.model.LogType;
import jp.co.telvezo.ore1.Loopback;
import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.orsdp.BeaconGuest;
import jp.co.telvezo.util.Hasher;

/**
 * The controlled side of a support session that ann asked bob for: bob's screen on the host
 * engine stand-in, the host service and the local server, with ann's beacon and chat lines played
 * through the engine's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlledActivityTest {
    /**
     * The context Phone.start returns; setUp also uses it as the OreApplication.
     */
    private Context context;
    private OreApplication app;
    private Phone ann, bob;
    /**
     * Set only by annBeacon, so tearDown stops a beacon only in tests that started one.
     */
    private BeaconGuest beacon;
    private ActivityController<RemoteControlledActivity> controller;
    private RemoteControlledActivity activity;
    /**
     * Null until start() has seen the screen ask for the host service; tearDown destroys it only
     * when set.
     */
    private ServiceController<OreHostService> service;

    @Before
    public void setUp() throws Exception {
        // The cast on the next line holds only because this context is the app's OreApplication.
        context = Phone.start();
        app = (OreApplication) context;
        // The installed app holds the permissions that the host engine needs.
        shadowOf(app).grantPermissions(Host.getStandardPermissionNames());
        // Cleared after the grant so that the next DeviceInfo made reads these permissions.
        forgetDeviceInfo();
        // ann registers last; bob.use below switches the shared preferences to bob before he
        // answers.
        bob = Phone.register("bob", null);
        ann = Phone.register("ann", null);
        ServerClient client = new ServerClient(context);
        client.createSession(bob.id, 1);
        // createSession stores the new session's id in the preferences, which is where it is read
        // back from.
        String session = AppPreferences.getInstance(context).getSessionId();
        bob.use();
        assertEquals(0, client.answerSession(session, true));
        // The queues are static, so lines left over from setup or an earlier test would otherwise
        // be polled by this test's assertions.
        Loopback.toHost.clear();
        Loopback.toGuest.clear();
    }

    /** DeviceInfo reads the permissions once; the next one made reads them again. */
    private static void forgetDeviceInfo() throws Exception {
        // The field is static, which is why a null target object is passed to set.
        Field device = DeviceInfo.class.getDeclaredField("instance");
        device.setAccessible(true);
        device.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again so that the next test's grant is read afresh.
        forgetDeviceInfo();
        if (beacon != null) {
            beacon.stop();
        }
        if (service != null) {
            service.destroy();
        }
        // Stops the local server that Phone.start brought up.
        Phone.server.stop();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round moves the main looper's clock on by 50 ms and sleeps 10 ms of real time so
        // that worker threads progress. That gives at most 400 rounds, about 20 s of looper time.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more, so a wait that runs out fails here rather than
        // passing silently.
        assertTrue(condition.call());
    }

    private int state() throws Exception {
        // Read by reflection on every call, so waitForState sees each change the screen makes.
        Field field = RemoteControlledActivity.class.getDeclaredField("state");
        field.setAccessible(true);
        return field.getInt(activity);
    }

    /**
     * getDeclaredField looks only at the runtime class, so an inherited field throws
     * NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void waitForState(final int state) throws Exception {
        waitFor(() -> state() == state);
    }

    /** Opens bob's screen and lets Android start the host service that the screen asks for. */
    private void start() throws Exception {
        // The extras name ann as the other party of bob's screen.
        Intent intent = new Intent(context, RemoteControlledActivity.class)
                .putExtra("target_id", ann.id).putExtra("target_nickname", "ann");
        // setup() takes the screen through create, start and resume, which is where it asks for
        // the service.
        controller = Robolectric.buildActivity(RemoteControlledActivity.class, intent).setup();
        activity = controller.get();
        // The service request can arrive after setup returns, so the looper is run until it is
        // recorded.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OreHostService.class.getName(), started.getComponent().getClassName());
        // Built from the screen's own intent, so the service sees exactly the extras the screen
        // sent.
        service = Robolectric.buildService(OreHostService.class, started).create().startCommand(0, 1);
    }

    /** Ann's phone nearby: her beacon for the relay session. */
    private void annBeacon() {
        AppPreferences pref = AppPreferences.getInstance(context);
        String relay = pref.getRelaySessionId();
        // The relay id and URL come from the preferences, so this runs after start(). The hashed
        // value is the relay URL followed by the relay session id.
        beacon = new BeaconGuest(context, relay.getBytes(), Hasher.hash(pref.getRelayUrl() + relay), 50);
        beacon.start();
    }

    private void startRunning() throws Exception {
        // Every test but the first reaches the running state through this; the first checks state
        // 5 on the way.
        start();
        annBeacon();
        waitForState(8);
    }

    private List<String> chatLog() {
        List<String> rows = new ArrayList<>();
        // Each row is reduced to columns 3, 5 and 6. In the expected rows, column 3 is 1 for lines
        // bob sent and 0 for lines received, and column 5 is 0 for a plain line, 1 for a question
        // and 2 for an answer; for example "1 0 hello".
        try (Cursor c = context.getContentResolver().query(LogType.CHAT_LOG.uri, null, null, null, null)) {
            while (c.moveToNext()) {
                rows.add(c.getInt(3) + " " + c.getInt(5) + " " + c.getString(6));
            }
        }
        return rows;
    }

    private Dialog dialog(String tag) {
        // Idling first commits pending fragment transactions, so a dialog shown by a posted call
        // is found.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Returns null unless the dialog is actually showing, so waitFor can poll for it.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()
                ? null : fragment.getDialog();
    }

    private void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Idled so that whatever the click posts to the main looper runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsThroughServiceBeaconAndRelayCheckToARunningSession() throws Exception {
        start();
        // Before ann's beacon is found, the screen sits in state 5 with its progress dialog up.
        assertEquals(5, state());
        assertTrue(activity.getFragmentManager().findFragmentByTag("progress").isVisible());
        annBeacon();
        waitForState(8);
        // The beacon put ann's direct address before the relay, and the engine's session runs.
        assertTrue(AppPreferences.getInstance(context).getRelayUrl().startsWith("orcpds://127.0.0.1:"));
        assertNotNull(app.getHostSession());
        // Reaching the running state removes the progress fragment and enables the chat input.
        assertNull(activity.getFragmentManager().findFragmentByTag("progress"));
        assertTrue(((EditText) activity.findViewById(R.id.edit_text)).isEnabled());
    }

    @Test
    public void chatAndQuestionGoOutAndReceivedLinesAreLoggedAndShown() throws Exception {
        startRunning();
        EditText edit = (EditText) activity.findViewById(R.id.edit_text);
        edit.setText("hello");
        activity.findViewById(R.id.button_send).performClick();
        // Whatever position the marker has in the text, it is sent at the end: "where[?] now?"
        // goes out as "where now?[?]".
        edit.setText("where[?] now?");
        activity.findViewById(R.id.button_question).performClick();
        assertEquals("hello", Loopback.toGuest.poll());
        assertEquals("where now?[?]", Loopback.toGuest.poll());

        Loopback.toHost.add("fine");
        // A received line ending in the marker is shown as a question, with the marker stripped.
        Loopback.toHost.add("is it on?[?]");
        waitFor(() -> dialog("question") != null);
        assertEquals("is it on?", ((TextView) dialog("question").findViewById(android.R.id.message)).getText().toString());
        // Answering yes sends "Yes" with its own answer marker, and logs it as the fifth row.
        click(dialog("question"), android.R.id.button1);
        assertEquals("Yes[?r]", Loopback.toGuest.poll());
        // The log keeps the order of events: two sent lines, two received lines, then the answer,
        // with the markers dropped.
        assertEquals(List.of("1 0 hello", "1 1 where now?", "0 0 fine", "0 1 is it on?", "1 2 Yes"), chatLog());
        // The screen lists the same log, the helper's line among them.
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The list fills from the provider asynchronously, so the test waits for all five rows.
        waitFor(() -> list.getCount() == 5);
        // Position 2 is the third row, the first line received from ann.
        TextView fine = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.text_chat_log);
        assertEquals("fine", fine.getText().toString());
        // The newest line comes into view as it is logged.
        for (int i = 6; i <= 12; i++) {
            // Seven more lines, numbered 6 to 12, bring the log to 12 rows.
            Loopback.toHost.add("line " + i);
        }
        waitFor(() -> list.getCount() == 12);
        // Position 11 is the last of the 12 rows, so the list has scrolled to the newest line.
        assertEquals(11, list.getLastVisiblePosition());
    }

    @Test
    public void widgetMicStartsTheCallAndASecondTapEndsIt() throws Exception {
        startRunning();
        // Hidden, the running screen has the host service show the floating widget.
        controller.pause().stop();
        // The last intent the screen started on stopping is replayed into the running service with
        // start id 2.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        service.withIntent(started.get(started.size() - 1)).startCommand(0, 2);
        // Read by reflection: the private floating widget inside the service, and its mic button
        // below.
        Object widget = field(service.get(), "floatingWidget");
        ImageButton mic = (ImageButton) field(widget, "micButton");
        mic.performClick();
        ((CustomDialog) field(widget, "callDialog")).getPositiveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the call dialog starts the call, which the toast, the stored status "true"
        // and the mic icon show.
        assertEquals(context.getString(R.string.call_arrive_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("true", AppPreferences.getInstance(context).getVoipCallStatus());
        assertEquals(R.drawable.floating_toggle_mic, shadowOf(mic.getDrawable()).getCreatedFromResId());
        // The second tap ends the call, and the status and icon both change back.
        mic.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.msg_call_ended), ShadowToast.getTextOfLatestToast());
        assertEquals("false", AppPreferences.getInstance(context).getVoipCallStatus());
        assertEquals(R.drawable.floating_toggle_mic_mute, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ownEndIsAskedFirst() throws Exception {
        startRunning();
        activity.showDisconnectDialog();
        // The negative button keeps the session: the state stays at 8.
        click(dialog("discon"), android.R.id.button3);
        assertEquals(8, state());
        activity.showDisconnectDialog();
        // Confirming ends bob's session, closes the screen and clears the app's host session.
        click(dialog("discon"), android.R.id.button1);
        assertTrue(activity.isFinishing());
        assertNull(app.getHostSession());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The support session has ended."));
    }

    @Test
    public void lostLinkStartsTheBeaconSearchAgain() throws Exception {
        startRunning();
        // The service's state callback is called directly with these arguments; the screen
        // responds by dropping back to the beacon search of state 5 rather than finishing.
        service.get().onStateChanged(4, 2);
        waitForState(5);
        assertEquals(activity.getString(R.string.err_relay_session_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Closed, the screen cancels its search: no late result reaches the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void peerEndEndsTheSession() throws Exception {
        startRunning();
        // Ann's guest closes its session.
        Loopback.guestClosed = true;
        waitFor(() -> activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your friend ended the support session."));
        assertNull(app.getHostSession());
    }

    @Test
    public void interruptingRequestIsAskedAndAnsweredBothWays() throws Exception {
        startRunning();
        // A broadcast in the format ControlRequestReceiver reads, from a third device during the
        // running session.
        Intent request = new Intent(ControlRequestReceiver.ACTION).putExtra("session_id", "S9")
                .putExtra("device_id", "D9").putExtra("nickname", "cy").putExtra("support", 1);
        context.sendBroadcast(request);
        waitFor(() -> dialog("interupt") != null);
        // Declining starts ConnectActivity with accepted false and the caller's session id, and
        // bob's session goes on.
        click(dialog("interupt"), android.R.id.button3);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), answer.getComponent().getClassName());
        assertFalse(answer.getBooleanExtra("accepted", true));
        assertEquals("S9", answer.getStringExtra("session_id"));
        assertFalse(activity.isFinishing());

        // putExtra changes the same intent, so the second request differs from the first only in
        // its support value.
        context.sendBroadcast(request.putExtra("support", 0));
        waitFor(() -> dialog("interupt") != null);
        // Accepting hands the new request to ConnectActivity with the mode shown, closes this
        // screen and clears the running host session.
        click(dialog("interupt"), android.R.id.button1);
        answer = shadowOf(activity).getNextStartedActivity();
        assertTrue(answer.getBooleanExtra("accepted", false));
        assertEquals(65794, answer.getIntExtra("mode", 0));
        assertTrue(activity.isFinishing());
        assertNull(app.getHostSession());
    }

    @Test
    public void aThirdPhonesRequestIsPushedIntoTheSession() throws Exception {
        // cy registers after bob, so bob.use switches the preferences back before anything else
        // reads them.
        Phone cy = Phone.register("cy", null);
        bob.use();
        PushReceiver.register(context);
        // Waits until registration has stored a push id, so that the server can push cy's request
        // to bob.
        waitFor(() -> !AppPreferences.getInstance(context).getGcmId().isEmpty());
        startRunning();
        // cy asks bob over HTTP, leaving bob's preferences to his running session.
        HttpURLConnection c = (HttpURLConnection) new URL(Phone.server.getUrl() + "/sessions").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body carries cy's device id and support value, bob's device id as the target, and
        // cy's auth.
        c.getOutputStream().write(new JSONObject()
                .put("requestor", new JSONObject().put("deviceId", cy.id).put("support", 1))
                .put("target", new JSONObject().put("deviceId", bob.id))
                .put("deviceAuthInfo", new JSONObject().put("auth", cy.auth)).toString().getBytes());
        // The server's reply holds the id of the session it created for cy.
        String session = new JSONObject(new String(c.getInputStream().readAllBytes())).getString("sessionId");
        waitFor(() -> dialog("interupt") != null);
        click(dialog("interupt"), android.R.id.button3);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // The interrupt dialog passes on the pushed session and cy's device, not bob's running
        // session.
        assertEquals(session, answer.getStringExtra("session_id"));
        assertEquals(cy.id, answer.getStringExtra("device_id"));
    }
}
