/*
 * Runs the contact list screen against the local test server with two registered phones, me and
 * bob. Phone.use picks the phone that ServerClient calls act for, so bob's requests are sent
 * between bob.use and me.use. The tests wait with Phone.await, or idle the main looper, for the
 * app's posted and background work.
 */
package com.android.remotecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.remotecare.fragment.CheckDialogFragment;
import com.android.remotecare.fragment.FriendDetailDialogFragment;
import com.android.remotecare.qiku.R;
import com.android.remotecare.receiver.ControlRequestReceiver;

import jp.co.telvezo.optialib.Phone;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ContactStore;
import jp.co.telvezo.optialib.config.DeviceInfo;
import jp.co.telvezo.optialib.config.ServerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen of my phone against the local server, where bob is my friend. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
    private ActivityController<ContactListActivity> controller;
    private ContactListActivity screen;
    private Phone me, bob;

    @Before
    public void setUp() throws Exception {
        // Starts Phone.server, which tearDown stops again.
        Phone.start();
        me = Phone.register("me", null);
        bob = Phone.register("bob", null);
        new ServerClient(RuntimeEnvironment.getApplication()).requestFriend(me.receipt, false, -1);
        // The friend request goes out before me.use; the device request after it goes out as me.
        me.use();
        new ServerClient(RuntimeEnvironment.getApplication()).sendDeviceRequest(bob.receipt);
        // Kept when I took bob's request, under the name he had then.
        new ContactStore(RuntimeEnvironment.getApplication()).saveContact(bob.id, "bobby", "0", "", bob.receipt, 0);
    }

    @After
    public void tearDown() {
        // controller is set only by open, so every test must call open or this fails.
        controller.pause().stop().destroy();
        Phone.server.stop();
    }

    private void open(boolean askDataUse) throws Exception {
        // With no alert wanted, the current app version is stored as already accepted, so the
        // data-use dialog stays closed.
        if (!askDataUse) {
            AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                    .setDataUserAlertSkip(DeviceInfo.getInstance(RuntimeEnvironment.getApplication()).getAppVersion());
        }
        // setup takes the screen through create, start and resume, so its first server calls begin
        // here.
        controller = Robolectric.buildActivity(ContactListActivity.class).setup();
        screen = controller.get();
    }

    private ListView list() {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    private void awaitRows(int count) throws Exception {
        // getCount is the adapter's size and getChildCount the number of rows laid out; both must
        // reach count before getChildAt can be read.
        Phone.await(() -> list().getCount() == count && list().getChildCount() == count);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.text_display_nickname)).getText().toString();
    }

    /** bob asks me for support of the given type. */
    private void bobAsks(int support) throws Exception {
        // bob.use makes createSession go out as bob; me.use switches back so later calls act for
        // me.
        bob.use();
        new ServerClient(RuntimeEnvironment.getApplication()).createSession(me.id, support);
        me.use();
    }

    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void opensAfterTheDataUseAlertWithTheFriendsTheServerHolds() throws Exception {
        open(true);
        CheckDialogFragment alert = screen.dataUseDialog;
        assertTrue(alert.getDialog().isShowing());
        // button1 is the dialog's positive button.
        alert.getDialog().findViewById(android.R.id.button1).performClick();
        // The row shows bob, the server's name, not the bobby stored locally, so the list takes
        // names from the server.
        Phone.await(() -> list().getChildCount() == 1 && name(list().getChildAt(0)).equals("bob"));
        View row = list().getChildAt(0);
        // Compares the resource the portrait drawable was made from, here portrait_0.
        assertEquals(R.drawable.portrait_0, shadowOf(((ImageView) row.findViewById(R.id.image_portrait)).getDrawable()).getCreatedFromResId());
        assertEquals("0 min. ago", ((TextView) row.findViewById(R.id.text_time)).getText().toString());
        assertEquals("me", ((TextView) screen.findViewById(R.id.text_self_nickname)).getText().toString());
    }

    @Test
    public void refusingTheDataUseAlertClosesTheApp() throws Exception {
        open(true);
        // button3 is the dialog's neutral button; pressing it finishes the activity.
        screen.dataUseDialog.getDialog().findViewById(android.R.id.button3).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTappedFriendCanBeControlledShownOrRemoved() throws Exception {
        open(false);
        awaitRows(1);
        list().performItemClick(list().getChildAt(0), 0, 0);
        // Runs the tasks queued on the main looper, so the action dialog the click posts is shown
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        screen.actionDialog.getDialog().findViewById(R.id.button_connect_active).performClick();
        Intent intent = started();
        assertEquals(ConnectActivity.class.getName(), intent.getComponent().getClassName());
        // Taking control starts ConnectActivity in mode 1, with bob's id and the server's name for
        // him.
        assertEquals(1, intent.getIntExtra("mode", 0));
        assertEquals(bob.id, intent.getStringExtra("device_id"));
        assertEquals("bob", intent.getStringExtra("opponent"));

        // A long click opens the detail dialog, tagged detail, instead of the action dialog.
        list().getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        FriendDetailDialogFragment detail = (FriendDetailDialogFragment) screen.getFragmentManager().findFragmentByTag("detail");
        assertEquals("bob", ((TextView) detail.getDialog().findViewById(R.id.friend_detail_name)).getText().toString());
        detail.getDialog().findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list().performItemClick(list().getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        screen.actionDialog.getDialog().findViewById(R.id.button_remove_contact).performClick();
        // Removing the contact empties both the list and the local contact store.
        awaitRows(0);
        assertEquals(0, new ContactStore(screen).getContactCount());
    }

    @Test
    public void anIncomingRequestOpensConnectActivityOnceInTheAnsweringMode() throws Exception {
        // bob asks before the screen opens, so only the screen's poll can find the request.
        bobAsks(1);
        open(false);
        // Polled from the server.
        Phone.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = started();
        assertEquals(ConnectActivity.class.getName(), intent.getComponent().getClassName());
        // Support 1 gives mode 66049 here; the loop below expects 66050 minus the support type for
        // each request.
        assertEquals(66049, intent.getIntExtra("mode", 0));
        assertEquals(bob.id, intent.getStringExtra("device_id"));
        assertEquals("bob", intent.getStringExtra("opponent"));
        assertNotNull(intent.getStringExtra("session_id"));

        // Pushed: the profile header answers it, the screen does not open a second one.
        screen.sendBroadcast(new Intent(ControlRequestReceiver.ACTION).putExtra("session_id", "s2")
                .putExtra("device_id", bob.id).putExtra("nickname", "bob").putExtra("support", 0));
        // The pushed request with support 0 gives mode 66050, and the null from the next started()
        // shows that no second start came.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(66050, started().getIntExtra("mode", 0));
        assertNull(started());

        // Back from ConnectActivity and registered for pushes, the screen kept in front, then
        // stopped (Home) while bob asks and back 2 s later: each request comes once, by push or by
        // poll. The poll would cancel a support 0 request here, where the host has no permissions.
        controller.pause().stop().restart().resume();
        // Waits until the app holds a push registration id, so the loop's requests can arrive by
        // push.
        Phone.await(() -> !AppPreferences.getInstance(screen).getGcmId().isEmpty());
        // Three rounds: in rounds 0 and 1 the screen stays in front, in round 2 it is away;
        // support runs 1, 0, 1, so the modes are 66049, 66050, 66049.
        for (int i = 0; i < 3; i++) {
            boolean away = i == 2;
            if (away) {
                controller.pause().stop();
            }
            int support = 1 - i % 2;
            bobAsks(support);
            if (away) {
                // The screen stays away for 2000 ms before it returns; whichever of push and poll
                // delivers, exactly one start must follow.
                Phone.run(2000);
                controller.restart().resume();
            }
            Phone.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(66050 - support, started().getIntExtra("mode", 0));
            // Three more seconds give a duplicate by the other path time to appear, and none may.
            Phone.run(3000);
            assertNull(started());
            // The screen leaves and returns between rounds, so each round starts from a screen
            // that has been stopped once.
            controller.pause().stop().restart().resume();
        }
    }

    @Test
    public void theSessionIAskForKeepsItsIdWhileTheScreenIsAwayAndThePollRunsAgainOnReturn() throws Exception {
        open(false);
        awaitRows(1);
        list().performItemClick(list().getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Asking bob for control leaves the intent for ConnectActivity.
        screen.actionDialog.getDialog().findViewById(R.id.button_connect_active).performClick();
        // As the system does, the main screen leaves the front for ConnectActivity.
        controller.pause().stop();
        // ConnectActivity is built from that intent, as the system would start it.
        ActivityController<ConnectActivity> connect = Robolectric.buildActivity(ConnectActivity.class, started());
        // Not the task root: it sits over the main screen, as when it is opened from there.
        shadowOf(connect.get()).setIsTaskRoot(false);
        connect.setup();
        AppPreferences pref = AppPreferences.getInstance(screen);
        // Waits for a session id to be stored; for the next 2500 ms the stopped main screen must
        // leave it unchanged.
        Phone.await(() -> !pref.getSessionId().isEmpty());
        String session = pref.getSessionId();
        Phone.run(2500);
        assertEquals(session, pref.getSessionId());

        connect.pause().stop().destroy();
        // Back in front, the screen polls again, and bob's next request opens ConnectActivity in
        // mode 66049.
        controller.restart().resume();
        bobAsks(1);
        Phone.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(66049, started().getIntExtra("mode", 0));
    }

    @Test
    public void addFriendOpensAndBackClosesIt() throws Exception {
        open(false);
        // The add-friend fragment opens under the tag AddContactFragment; its own back button
        // removes it and leaves the activity running.
        screen.findViewById(R.id.button_add_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment add = screen.getFragmentManager().findFragmentByTag("AddContactFragment");
        assertTrue(add.isVisible());
        add.getView().findViewById(R.id.actionbar_btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.isAdded());
        assertFalse(screen.isFinishing());
    }
}
