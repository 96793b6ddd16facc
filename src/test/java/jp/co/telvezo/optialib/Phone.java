/*
 * Lets several devices share one app process against the stub server. use() saves the live
 * preferences into the current phone's snapshot and then loads its own, so ServerClient calls act
 * as whichever phone was last used. start() must come first in each test: it launches the server,
 * points ServerConfig and PushClient at it and forgets the current phone. register() builds a
 * phone and leaves it current. run() and await() keep the main looper moving while the app works
 * elsewhere.
 */
package jp.co.telvezo.optialib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.remotecare.account.VendorAccount;
import com.push.PushClient;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ServerClient;
import jp.co.telvezo.optialib.config.ServerConfig;
import stubserver.AppServer;

/**
 * Phones of the app in one process against the local server: each keeps its own copy of the app's
 * preferences, which use() puts in place.
 */
public final class Phone {
    public static AppServer server;
    /**
     * Null after start(), so the first use() loads a snapshot without saving the live preferences
     * anywhere.
     */
    private static Phone current;
    /**
     * Empty for a new phone, so its first use() leaves the live preferences cleared and
     * registration starts from a blank device state.
     */
    private final Map<String, Object> prefs = new HashMap<>();
    public String id, receipt, auth;

    /** Starts the server and points the app at it. */
    public static Context start() throws Exception {
        server = AppServer.start(0);
        ServerConfig.setServerUrl(server.getUrl());
        PushClient.setServerUrl(server.getUrl());
        current = null;
        return RuntimeEnvironment.getApplication();
    }

    /** A new device registered under its nickname or vendor account, with a receipt number. */
    public static Phone register(String nickname, VendorAccount account) throws Exception {
        // use() comes first, so the previous phone's state is saved and registration writes into
        // an emptied preference set.
        Phone p = new Phone().use();
        Context context = RuntimeEnvironment.getApplication();
        ServerClient client = new ServerClient(context);
        client.fetchAuthKey();
        if (account == null) {
            client.updateNickname(nickname);
        } else {
            client.registerVendorAccount(account);
        }
        client.createReceipt(0);
        AppPreferences pref = AppPreferences.getInstance(context);
        p.id = pref.getDeviceId();
        p.receipt = pref.getMyReceiptNumber();
        // Kept for code that talks to the server directly over HTTP, such as the answer sent as
        // deviceAuthInfo in ConnectServerLoaderTest.
        p.auth = AppServer.authHash(pref.getAuthKey(), p.id);
        return p;
    }

    public Phone use() throws Exception {
        // AppPreferences keeps the preferences of the first test's application.
        Field field = AppPreferences.class.getDeclaredField("prefs");
        field.setAccessible(true);
        SharedPreferences sp = (SharedPreferences) field.get(AppPreferences.getInstance(RuntimeEnvironment.getApplication()));
        if (current != null) {
            current.prefs.clear();
            current.prefs.putAll(sp.getAll());
        }
        // Clears before writing, so keys of the previous phone that this phone never had do not
        // carry over.
        SharedPreferences.Editor editor = sp.edit().clear();
        for (Map.Entry<String, Object> e : prefs.entrySet()) {
            Object v = e.getValue();
            // Any value that is not String, Integer, Long or Float is cast to Boolean, so a
            // string-set preference would throw ClassCastException here.
            if (v instanceof String) editor.putString(e.getKey(), (String) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else editor.putBoolean(e.getKey(), (Boolean) v);
        }
        // commit is synchronous, so the swap is complete before the next ServerClient call reads
        // the preferences.
        editor.commit();
        current = this;
        return this;
    }

    /** Runs the main looper while the app works on other threads, for the given time. */
    public static void run(int millis) throws Exception {
        // Steps of 20 ms: run(100) sleeps and idles 5 times, and a time that is not a multiple
        // rounds up, for example 50 gives 3 steps (60 ms).
        for (int t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper while the app works on other threads, until done holds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 400 rounds of 20 ms, about 8 s. The condition is checked once more afterwards,
        // so a timeout fails through the assertion.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
