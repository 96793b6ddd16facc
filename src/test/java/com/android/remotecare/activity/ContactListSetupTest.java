/*
 * Exercises the contact list screen from an empty install: registering a new device and changing
 * its profile, signing in to a vendor account and restoring its answered friend request, the
 * captcha after a wrong password, and the update offer with its download. Phone.start gives each
 * test its own server, and ClientSettings sends the account calls to that server. install builds
 * the screen for a phone holding nothing. tearDown destroys whatever controller a test left, so
 * every test must build one.
 */
package com.android.remotecare.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.remotecare.account.VendorAccount;
import com.android.remotecare.fragment.ConfirmDialogFragment;
import com.android.remotecare.qiku.R;
import com.qihoo360.accounts.common.util.HashUtil;
import com.qihoo360.accounts.request.ClientSettings;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;
import stubserver.UpdateRoutes;

/** The main screen's first run, profile change, restore and update against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ContactListSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ContactListActivity> controller;
    private ContactListActivity screen;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        // The account library's calls go to the same server, under AccountRoutes.PATH.
        ClientSettings.setServerUrl(Phone.server.getUrl() + AccountRoutes.PATH);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Phone.server.stop();
    }

    /** This phone as newly installed: nothing kept, the data-use alert already passed. */
    private Phone install() throws Exception {
        // A phone never registered, now in use; a test keeps it to switch back to it after acting
        // as another phone.
        Phone phone = new Phone().use();
        AppPreferences.getInstance(app).setDataUserAlertSkip(DeviceInfo.getInstance(app).getAppVersion());
        controller = Robolectric.buildActivity(ContactListActivity.class).setup();
        screen = controller.get();
        return phone;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Idles the main looper, so work the click posts, such as a dialog or a failure toast, is
        // done before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String header() {
        return ((TextView) screen.findViewById(R.id.text_self_nickname)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void firstRunWithoutAnAccountRegistersAndItsProfileChangeReachesServerAndHeader() throws Exception {
        install();
        // Before registration there is no contact list; the setup screen shows instead.
        assertNull(screen.contactFragment);
        click(R.id.button_start);
        Phone.await(() -> screen.findViewById(R.id.text_self_nickname) != null && screen.findViewById(R.id.button_start) == null);
        // The new device takes Build.MODEL as its nickname.
        assertEquals(Build.MODEL, header());
        assertFalse(AppPreferences.getInstance(app).getDeviceId().isEmpty());

        click(R.id.text_self_nickname);
        // The profile dialog belongs to the contact fragment's child fragment manager, not to the
        // activity's.
        DialogFragment profile = (DialogFragment) screen.contactFragment.getChildFragmentManager().findFragmentByTag("profile");
        ((TextView) profile.getDialog().findViewById(R.id.text_nickname)).setText("anna");
        // A single tap on the portrait; after saving, the header shows portrait_1.
        profile.getDialog().findViewById(R.id.image_portrait).performClick();
        profile.getDialog().findViewById(android.R.id.button1).performClick();
        Phone.await(() -> header().equals("anna"));
        ImageView portrait = (ImageView) screen.findViewById(R.id.image_portrait);
        assertEquals(R.drawable.portrait_1, shadowOf(portrait.getDrawable()).getCreatedFromResId());
        // Stored as the server answered it.
        assertEquals(1, AppPreferences.getNicknameRevision());

        Phone.server.stop();
        ShadowToast.reset();
        // With the server stopped the change fails: a toast reports it and the header keeps anna,
        // so the header changes only after the server answers.
        screen.changeProfile("bert", 2);
        Phone.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.err_update_profile_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("anna", header());
    }

    @Test
    public void anAccountSignedInAgainAfterAReinstallGetsItsDeviceAndRestoresItsAnsweredRequestAfterASupportRequest() throws Exception {
        // Before the reinstall: I asked bob, and he accepted while I was away.
        Phone bob = Phone.register("bob", null);
        // me has a vendor account for amy; its device id is what the reinstall must get back.
        Phone me = Phone.register("me", new VendorAccount("1", 1, "t", "amy", "amy", ""));
        new ServerClient(app).requestFriend(bob.receipt, false, -1);
        bob.use();
        // Acting as bob, the requester and friend ids are set so that answerFriendRequest accepts
        // my request, and it must return 0.
        AppPreferences.getInstance(app).setRequestorId(me.id);
        AppPreferences.getInstance(app).setFriendId(bob.id);
        assertEquals(0, new ServerClient(app).answerFriendRequest(true));

        // The reinstall: a blank phone is now in use, with the screen built.
        Phone installed = install();
        ((TextView) screen.findViewById(R.id.edit_user_name)).setText("amy");
        // No password yet; click idles the looper, so the failure toast is already shown when it
        // is read.
        click(R.id.button_sign_in);
        // Without a password the sign-in fails and can be tried again.
        assertEquals(screen.getString(R.string.err_vendor_sign_in), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.button_sign_in).isEnabled());
        ((TextView) screen.findViewById(R.id.edit_password)).setText("pw");
        click(R.id.button_sign_in);
        // After sign-in, the restore dialog for the accepted request shows and the account's old
        // device id is stored.
        Phone.await(() -> dialog("restore") != null && dialog("restore").getDialog() != null);
        assertEquals(me.id, AppPreferences.getInstance(app).getDeviceId());
        // The contact list is not built while the restore is still pending.
        assertNull(screen.contactFragment);
        // bob asks for support meanwhile: ConnectActivity takes it up (and its cancel service ends
        // it), and on the return the restore runs again, its receipt number kept.
        bob.use();
        new ServerClient(app).createSession(me.id, 1);
        installed.use();
        Phone.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent connect = shadowOf(screen).getNextStartedActivity();
        // Even with the restore pending, the request starts ConnectActivity in mode 66049.
        assertEquals(66049, connect.getIntExtra("mode", 0));
        controller.pause().stop();
        // The session is ended while the screen is stopped, so nothing of it is left to answer on
        // resume.
        new ServerClient(app).endSession(connect.getStringExtra("session_id"));
        controller.restart().resume();
        Phone.await(() -> dialog("restore") != null && dialog("restore").getDialog() != null);
        assertNull(screen.contactFragment);
        ShadowToast.reset();
        // Accepting the restore adds bob, shows the toast and opens the contact list.
        dialog("restore").getDialog().findViewById(android.R.id.button1).performClick();
        Phone.await(() -> ShadowToast.shownToastCount() > 0 && screen.findViewById(R.id.text_self_nickname) != null);
        // "now" or "already" your friend: the list's sync may have brought him first.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("bob is "));
        // bob is the first stored contact id.
        assertEquals(bob.id, new ContactStore(app).getContactIds().getString(0));
        assertEquals("amy", header());
        // The answered request is withdrawn: nothing is left to restore.
        Phone.await(() -> !new ServerClient(app).fetchReceiptResult().getFirstRequest());
    }

    @Test
    public void aSignInErrorAfterTheSetupScreenHasGoneIsDropped() throws Exception {
        install();
        ((TextView) screen.findViewById(R.id.edit_user_name)).setText("amy");
        // performClick without idling leaves the sign-in failure queued on the main looper.
        screen.findViewById(R.id.button_sign_in).performClick();
        // commitNow removes the setup fragment at once, before the queued failure runs.
        screen.getFragmentManager().beginTransaction().remove(screen.getFragmentManager().findFragmentByTag("setup")).commitNow();
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
        // The late failure finds no setup screen and shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The digits of a captcha as a user reads them, here through AccountRoutes' digit masks. */
    private static String read(Bitmap image) {
        String digits = "";
        // Each digit is 24 pixels wide, so a 96-pixel-wide image holds 4 digits.
        for (int d = 0; d < image.getWidth() / 24; d++) {
            int mask = 0;
            // 15 samples from a grid of 6-pixel cells, 3 wide and 5 high, read row by row; the
            // first sample ends up as the highest bit, bit 14.
            for (int b = 0; b < 15; b++) {
                // Cell centres: digit d starts at column d*4 and skips one column, and the rows
                // start at 1. For d 1 and b 4 that is x (4+1+1)*6+3 = 39 and y (1+1)*6+3 = 15; a
                // white pixel sets the bit.
                mask = mask << 1 | (image.getPixel((d * 4 + 1 + b % 3) * 6 + 3, (1 + b / 3) * 6 + 3) == Color.WHITE ? 1 : 0);
            }
            for (int n = 0; n < 10; n++) {
                // The digit whose mask matches is appended; a mask that matches none adds nothing.
                digits += AccountRoutes.DIGITS[n] == mask ? n : "";
            }
        }
        return digits;
    }

    /**
     * NATIVE graphics gives the captcha bitmap the real pixels that read samples.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterAWrongPasswordTheCaptchaReadFromItsImageAndTheRightPasswordSignIn() throws Exception {
        // amy's password, set by her first sign-in on an earlier phone.
        HttpURLConnection earlier = (HttpURLConnection) new URL(Phone.server.getUrl() + AccountRoutes.PATH).openConnection();
        // A direct login through the account route, before this phone is installed.
        earlier.setDoOutput(true);
        // The password is sent as HashUtil.hash of pw.
        earlier.getOutputStream().write(("method=UserIntf.login&username=amy&password=" + HashUtil.hash("pw")).getBytes());
        assertEquals(200, earlier.getResponseCode());
        install();
        ((TextView) screen.findViewById(R.id.edit_user_name)).setText("amy");
        // A wrong password first, then the right one.
        for (String password : new String[] {"nope", "pw"}) {
            ((TextView) screen.findViewById(R.id.edit_password)).setText(password);
            click(R.id.button_sign_in);
            // The button is disabled while a sign-in runs, so its return to enabled marks the
            // answer.
            Phone.await(() -> screen.findViewById(R.id.button_sign_in).isEnabled());
        }
        // The server asks for a captcha: its image and the answer field show.
        ImageView captcha = (ImageView) screen.findViewById(R.id.image_captcha);
        // After the wrong password, the right one alone does not sign in: the captcha shows now.
        assertTrue(captcha.isShown());
        ((TextView) screen.findViewById(R.id.edit_captcha)).setText(read(((BitmapDrawable) captcha.getDrawable()).getBitmap()));
        // With the password still pw and the captcha answered, amy is signed in and her contact
        // list opens.
        click(R.id.button_sign_in);
        Phone.await(() -> screen.findViewById(R.id.text_self_nickname) != null && screen.findViewById(R.id.button_start) == null);
        assertEquals("amy", header());
    }

    @Test
    public void anUpdateIsOfferedAndDownloadedWithItsProgressShownAndItsFailureTold() throws Exception {
        // Registered, so the screen opens straight to the contact list, where the update offer
        // arrives.
        Phone.register("me", null);
        AppPreferences.getInstance(app).setDataUserAlertSkip(DeviceInfo.getInstance(app).getAppVersion());
        controller = Robolectric.buildActivity(ContactListActivity.class).setup();
        screen = controller.get();
        // The update dialog, tagged update, comes from the local server's offer.
        Phone.await(() -> dialog("update") != null && dialog("update").getDialog() != null);
        dialog("update").getDialog().findViewById(android.R.id.button1).performClick();
        // Accepting downloads the APK and starts the installer through the application.
        Phone.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data is a file path, and that file's bytes equal the served APK.
        File apk = new File(install.getData().getPath());
        assertArrayEquals(UpdateRoutes.APK, Files.readAllBytes(apk.toPath()));
        // The progress notification was shown and is gone.
        assertNotNull(screen.notificationBuilder);
        // The progress notification is cancelled once the download ends.
        Phone.await(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 0);

        apk.delete();
        Phone.server.stop();
        ShadowToast.reset();
        // Calling onAccept with the update tag runs the accept again directly; with the file
        // deleted and the server stopped, it ends in the download-failed toast.
        screen.onAccept("update");
        Phone.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.update_download_failed), ShadowToast.getTextOfLatestToast());
    }
}
