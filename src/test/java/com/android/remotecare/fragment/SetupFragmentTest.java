package com.android.remotecare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.remotecare.account.VendorAccount;
import com.android.remotecare.activity.ContactPortraitLoader;
import com.android.remotecare.activity.ContactUpdateLoader;
import com.android.remotecare.qiku.R;
import com.qihoo360.accounts.request.ClientSettings;

import java.util.function.BooleanSupplier;

import jp.co.telvezo.optialib.Phone;
import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ServerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class SetupFragmentTest {
    /** Hosts the setup screen as the main screen does: the account or null registers the device. */
    public static class Host extends Activity implements ResultListener, LoaderManager.LoaderCallbacks {
        Integer status;

        @Override
        public void onResult(VendorAccount account) {
            Bundle args = new Bundle();
            args.putSerializable("user", account);
            args.putString("nickname", "ann");
            getLoaderManager().restartLoader(1, args, this);
        }

        void changeProfile(String nickname, String portrait) {
            Bundle args = new Bundle();
            args.putString("nickname", nickname);
            args.putString("protraitid", portrait);
            status = null;
            getLoaderManager().restartLoader(2, args, this);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return id == 1 ? new ContactUpdateLoader(this, args) : new ContactPortraitLoader(this, args);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            status = (Integer) data;
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    private Host host;
    private SetupFragment setup;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        ClientSettings.setServerUrl(Phone.server.getUrl() + AccountRoutes.PATH);
        host = Robolectric.buildActivity(Host.class).setup().get();
        setup = new SetupFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, setup).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Phone.server.stop();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void type(int id, String text) {
        ((TextView) setup.getView().findViewById(id)).setText(text);
    }

    @Test
    public void withoutAnAccountTheDeviceRegistersUnderTheNicknameAndItsProfileChangeReachesTheServer() throws Exception {
        setup.getView().findViewById(R.id.button_start).performClick();
        await(() -> host.status != null);
        assertEquals(0, (int) host.status);
        assertFalse(AppPreferences.getInstance(host).getDeviceId().isEmpty());
        assertEquals("ann", AppPreferences.getNicknameTrimmed());

        host.changeProfile("anna", "3");
        await(() -> host.status != null);
        assertEquals(0, (int) host.status);
        // The nickname is the one the server answered.
        assertEquals("anna", AppPreferences.getNicknameTrimmed());
        assertEquals(3, AppPreferences.getNicknameRevision());
    }

    @Test
    public void aVendorSignInRegistersTheDeviceUnderTheAccountAndAFailedOneLetsTheUserRetry() throws Exception {
        Phone bob = Phone.register("bob", null);
        new Phone().use();
        type(R.id.edit_user_name, "amy");
        type(R.id.edit_password, "pw");
        setup.getView().findViewById(R.id.button_sign_in).performClick();
        await(() -> host.status != null);
        assertEquals(0, (int) host.status);
        assertEquals("amy", AppPreferences.getNicknameTrimmed());
        assertEquals("amy", AppPreferences.getInstance(host).getVendorId());
        assertTrue(setup.getView().findViewById(R.id.button_sign_in).isEnabled());
        // The server finds the device by its vendor account.
        bob.use();
        assertEquals(0, new ServerClient(host).requestFriend("amy", false, 1));

        host.status = null;
        type(R.id.edit_password, "wrong");
        setup.getView().findViewById(R.id.button_sign_in).performClick();
        assertFalse(setup.getView().findViewById(R.id.button_sign_in).isEnabled());
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(host.getString(R.string.err_vendor_sign_in), ShadowToast.getTextOfLatestToast());
        assertTrue(setup.getView().findViewById(R.id.button_sign_in).isEnabled());
        assertEquals(null, host.status);
    }
}
