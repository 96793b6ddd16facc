/*
 * Robolectric tests for RemoteControlActivity on ann's side, controlling bob's phone. setUp makes
 * ann's request with control 0, accepts it as bob, checks it again as ann, and opens the screen
 * with mode 1 as the requester. Each test runs the main looper with idleUntil until the session's
 * phase reaches 7, then uses the screen's toggles, buttons and dialogs. The test checks what
 * reaches the Loopback queues, the notifications, the preferences and the started intents.
 * tearDown destroys the screen unless a test already has.
 */
package com.android.remotecare.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.remotecare.OreGuestService;
import com.android.remotecare.activity.RemoteControlActivity;
import com.android.remotecare.dialog.CustomDialog;
import com.android.remotecare.g.NetworkTrafficMonitor;
import com.android.remotecare.qiku.R;
import com.android.remotecare.widget.guest.RemoteView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;
import jp.co.telvezo.optialib.Phone;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ServerClient;
import jp.co.telvezo.ore1.Loopback;

/** ann controls bob's phone: a session the server granted, run by the loader on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {
    private Context context;
    private AppPreferences pref;
    private Phone bob;
    /**
     * Its screen is built and set up in setUp; the tests read its fields directly.
     */
    private ActivityController<RemoteControlActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = Phone.start();
        pref = AppPreferences.getInstance(context);
        bob = Phone.register("bob", null);
        Phone ann = Phone.register("ann", null);
        ServerClient client = new ServerClient(context);
        // Each server step must return 0 before the screen opens: the request, bob's acceptance,
        // and ann's check.
        assertEquals(0, client.createSession(bob.id, 0));
        String session = pref.getSessionId();
        // The preferences switch to bob for his answer, then back to ann for her check and for the
        // screen.
        bob.use();
        assertEquals(0, client.answerSession(session, true));
        ann.use();
        assertEquals(0, client.checkSession(session));
        Intent intent = new Intent(context, RemoteControlActivity.class).putExtra("mode", 1)
                .putExtra("session_id", session).putExtra("target_id", bob.id)
                .putExtra("target_nickname", "bob").putExtra("is_requester", true);
        controller = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        // Tests that destroyed the screen themselves are skipped here, so it is never destroyed
        // twice.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        Phone.server.stop();
    }

    /** Runs the main looper while the session loop works on its thread. */
    private static void idleUntil(BooleanSupplier done) throws Exception {
        // At most 400 rounds of 10 ms sleep, each followed by running the main looper's queued
        // work.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Object field(Object o, String name) throws Exception {
        // Reads a private field of the object's own runtime class only.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Intent lastStartedService(Activity c) {
        Intent last = null;
        // Drains every recorded service start and returns the last, or null when none was
        // recorded. The next call sees only starts made after this one.
        for (Intent i; (i = shadowOf(c).getNextStartedService()) != null; ) last = i;
        return last;
    }

    private static void accept(Activity a, String tag) {
        ((CustomDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog())
                .getPositiveButton().performClick();
        // Idled so that the work the click posts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RemoteView view) {
        // The down and up share one down time and are 50 ms apart, at point 100,100 of the view's
        // first child.
        long now = SystemClock.uptimeMillis();
        View content = view.getChildAt(0);
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void voiceCallKeepsItsNoticeUntilItEnds() throws Exception {
        RemoteControlActivity2 a = controller.get();
        // Starts the call only once the session runs and the mic toggle is enabled.
        idleUntil(() -> a.phase == 7 && a.micToggle.isEnabled());
        // The session's own notice is up.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before the call there is one notification, and the accepted call adds a second.
        assertEquals(1, shadowOf(nm).size());
        a.micToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        accept(a, "call");
        assertEquals(2, shadowOf(nm).size());
        assertEquals("true", pref.getVoipCallStatus());
        assertTrue(a.micToggle.isChecked());
        a.micToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click ends the call: the toggle is unchecked, the toast shows, the
        // notification count is back to one, and on-hook reads "true".
        assertTrue(!a.micToggle.isChecked());
        assertEquals(context.getString(R.string.msg_call_ended), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(nm).size());
        assertEquals("true", pref.getVoipOnHook());
    }

    @Test
    public void ownEndDuringACallLeavesNoNoticeOfTheSession() throws Exception {
        RemoteControlActivity2 a = controller.get();
        idleUntil(() -> a.phase == 7 && a.micToggle.isEnabled());
        a.micToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        accept(a, "call");
        // Disconnecting during a call goes through the discon and survey dialogs in that order.
        a.disconnectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        accept(a, "discon");
        accept(a, "survey");
        controller.pause().stop().destroy();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the screen is destroyed, neither the call's notice nor the session's is left.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void hostShutdownEndsTheScreenAsEndedByTheFriend() throws Exception {
        RemoteControlActivity2 a = controller.get();
        idleUntil(() -> a.phase == 7);
        // bob's host engine shuts its session down.
        Loopback.hostClosed = true;
        // The session's end is shown by the survey dialog and a toast naming the friend as the one
        // who ended it.
        idleUntil(() -> a.isFragmentShowing("survey"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your friend ended the support session."));
    }

    @Test
    public void hiddenScreenLeavesAFloatingIconAndKeepsAChatForItsReturn() throws Exception {
        RemoteControlActivity2 a = controller.get();
        idleUntil(() -> a.phase == 7 && a.chatButton.isEnabled());
        // Hiding and then stopping the screen makes it ask the guest service to show the floating
        // icon.
        a.hideButton.performClick();
        controller.pause().stop();
        Intent show = lastStartedService(a);
        assertTrue(show.getBooleanExtra("floating_icon_visibility", false));
        // The service is built from that last intent, and its icon is then attached to a window.
        OreGuestService service = Robolectric.buildService(OreGuestService.class, show).create().startCommand(0, 1).get();
        View icon = (View) field(service, "icon");
        assertTrue(icon.isAttachedToWindow());

        // bob writes meanwhile: a notice, and the chat waits for the screen.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Loopback.toGuest.add("are you there?");
        // A line from bob while the screen is hidden adds a second notification.
        idleUntil(() -> shadowOf(nm).size() == 2);
        // The chat dialog stays closed while the screen is hidden.
        assertEquals(null, a.chatFragment.getDialog());

        // Tapping the icon starts the screen again with FLAG_ACTIVITY_REORDER_TO_FRONT set.
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // Resuming the screen asks the service to hide the icon, and the waiting chat then opens.
        controller.start().resume();
        assertTrue(!lastStartedService(a).getBooleanExtra("floating_icon_visibility", true));
        // Pending fragment transactions are run so that the chat fragment's dialog exists.
        a.getFragmentManager().executePendingTransactions();
        assertTrue(a.chatFragment.getDialog().isShowing());
    }

    @Test
    public void sessionShowsTheScreenTakesInputChatAndModesAndEndsWithItsTraffic() throws Exception {
        RemoteControlActivity2 a = controller.get();
        idleUntil(() -> a.phase == 7);

        // High quality: saved, and the stand-in sends a frame of the new zoom.
        a.findViewById(R.id.button_quality).performClick();
        a.findViewById(R.id.radio_quality_high).performClick();
        // The high-quality choice stores codec 5, quality 100 and scale 70.
        assertEquals(5, pref.getRemoteCodec());
        assertEquals(100, pref.getRemoteQuality());
        assertEquals(70, pref.getRemoteScale());
        idleUntil(() -> a.desktopView.getWidth() > 0);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        idleUntil(() -> {
            try {
                Bitmap frame = (Bitmap) field(a.desktopView, "bitmap");
                // A scale of 70 makes the frame's width 0.7 of the display's: a display 480 pixels
                // wide gives a frame of 336.
                return frame != null && frame.getWidth() == Math.round(dm.widthPixels * 0.7f);
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so reflection errors are
                // wrapped.
                throw new RuntimeException(e);
            }
        });

        // The tap goes out as a SimpleMotionEvent on the input queue, polled for up to 5 s.
        tap(a.desktopView);
        assertTrue(Loopback.input.poll(5, TimeUnit.SECONDS) instanceof SimpleMotionEvent);
        a.findViewById(R.id.button_back).performClick();
        Object key;
        // Skips the tap's remaining motion events until the back key arrives; a timed-out poll
        // gives null and fails at the cast below.
        do key = Loopback.input.poll(5, TimeUnit.SECONDS); while (key instanceof SimpleMotionEvent);
        assertEquals(0x1b, ((KeyEvent) key).getScanCode());

        idleUntil(() -> a.chatButton.isEnabled());
        a.chatButton.performClick();
        a.getFragmentManager().executePendingTransactions();
        Dialog chat = a.chatFragment.getDialog();
        // The message button comes before the edit text and send button of the chat dialog are
        // used.
        chat.findViewById(R.id.button_message).performClick();
        ((EditText) chat.findViewById(R.id.edit_text)).setText("hello");
        chat.findViewById(R.id.button_send).performClick();
        assertEquals("hello", Loopback.toHost.poll(5, TimeUnit.SECONDS));

        // Paint, then pointer: a touch goes to the mode switched on.
        a.paintToggle.performClick();
        // 20 ms of looper time let the toggle's change take effect before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        tap(a.desktopView);
        // In paint mode the tap arrives as a down; in pointer mode it arrives as an up.
        assertTrue(a.sessionState.downReceived);
        a.pointToggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Turning the pointer on turns paint off, so only one mode takes touches.
        assertTrue(!a.paintToggle.isChecked());
        tap(a.desktopView);
        assertTrue(a.sessionState.upReceived);

        // A cancelled dialog (the starting progress, say) asks to disconnect, as the button does.
        a.onCancel(new Dialog(a));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog discon = ((DialogFragment) a.getFragmentManager().findFragmentByTag("discon")).getDialog();
        assertTrue(discon.isShowing());
        discon.findViewById(android.R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!a.isFinishing() && a.phase == 7);
        a.disconnectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the disconnect ends the session, and the toast reports the bytes counted
        // since the traffic monitor's baseline.
        accept(a, "discon");
        assertEquals(context.getString(R.string.msg_end_support,
                NetworkTrafficMonitor.formatBytes(a.trafficMonitor.getBytesSinceBaseline())),
                ShadowToast.getTextOfLatestToast());
        // The survey follows; yes opens it.
        accept(a, "survey");
        // Accepting the survey finishes the screen and opens the server's survey page for this
        // session.
        assertTrue(a.isFinishing());
        Intent survey = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, survey.getAction());
        // The local server's questionnaire for this session.
        assertEquals(Phone.server.getUrl() + "/survey/" + a.getIntent().getStringExtra("session_id"), survey.getDataString());
    }
}
