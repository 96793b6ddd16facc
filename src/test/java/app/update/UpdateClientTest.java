/*
 * Checks UpdateClient against a loopback HTTP server whose routes UpdateRoutes registers. Each
 * test checks for an update first and may then download it. downloadUpdate uses the very
 * UpdateInfo object the last check returned, so a test can change its apkUrl in between. The
 * client calls back on worker threads, and the Calls recorder turns each call into a blocking wait
 * on a latch.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.UpdateRoutes;

@RunWith(RobolectricTestRunner.class)
public class UpdateClientTest {

    /** Records the callbacks, which come on worker threads. */
    static class Calls implements UpdateCallback, DownloadListener {
        /**
         * Counted down once by whichever callback ends the call, so one Calls serves a single
         * check or a single download; a second wait on it would return at once.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * One entry per onProgress call; the tests read only the first total, the number of bytes
         * the download expects to receive.
         */
        final List<Integer> totals = new ArrayList<>();
        boolean hasUpdate;
        UpdateInfo info;
        /**
         * Starts at 99, which is neither 0 nor -1, so it matches neither result the tests look for
         * until onFinished sets it.
         */
        int what = 99;
        File file;
        public void onUpdateChecked(boolean hasUpdate, UpdateInfo info) { this.hasUpdate = hasUpdate; this.info = info; done.countDown(); }
        public void onProgress(int total, int step) { totals.add(total); }
        public void onFinished(int what, File file) { this.what = what; this.file = file; done.countDown(); }
        /**
         * Fails the test when no callback comes within 20 s, instead of hanging.
         */
        Calls await() throws InterruptedException { assertTrue(done.await(20, TimeUnit.SECONDS)); return this; }
    }

    HttpServer server;
    String base;
    Application app;
    UpdateClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back into base, so no
        // fixed port has to be free.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        UpdateRoutes.register(server);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        client = new UpdateClient(app);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, closing any exchanges still open.
        server.stop(0);
    }

    Calls check(String path, int versionCode) throws Exception {
        Calls calls = new Calls();
        // versionCode goes as a form pair; whether it is below UpdateRoutes.latestVersion decides
        // whether an update is found.
        client.checkUpdate(base + path, Arrays.asList(new BasicNameValuePair("versionCode", "" + versionCode)), calls);
        return calls.await();
    }

    Calls download() throws Exception {
        Calls calls = new Calls();
        client.downloadUpdate(calls);
        return calls.await();
    }

    @Test
    public void theLatestVersionFindsNoUpdate() throws Exception {
        Calls calls = check("/update/check", UpdateRoutes.latestVersion);
        assertFalse(calls.hasUpdate);
        assertNull(calls.info);
    }

    @Test
    public void anOlderVersionFindsTheUpdateDownloadsItAndStartsTheInstaller() throws Exception {
        Calls checked = check("/update/check", 1);
        assertTrue(checked.hasUpdate);
        assertEquals("" + UpdateRoutes.latestVersion, checked.info.versionCode);

        Calls calls = download();
        assertEquals(0, calls.what);
        // The file is kept in the app's cache directory and named after the offered version; its
        // bytes must equal the served APK.
        assertEquals(new File(app.getCacheDir(), "update_2.apk"), calls.file);
        assertArrayEquals(UpdateRoutes.APK, Files.readAllBytes(calls.file.toPath()));
        // A fresh download reports the full APK length as its first total.
        assertEquals(UpdateRoutes.APK.length, (int) calls.totals.get(0));
        // A finished download also starts the installer: a view intent on the file URI with the
        // APK MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(calls.file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aPartialDownloadIsResumedFromWhereItStopped() throws Exception {
        check("/update/check", 1);
        // The client resumes from a .tmp file next to the target name; here that file holds the
        // APK's first 20000 bytes.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "update_2.apk.tmp"))) {
            out.write(UpdateRoutes.APK, 0, 20000);
        }
        Calls calls = download();
        assertEquals(0, calls.what);
        // Only the rest is fetched: for a 50000-byte APK the first total would be 30000.
        assertEquals(UpdateRoutes.APK.length - 20000, (int) calls.totals.get(0));
        assertArrayEquals(UpdateRoutes.APK, Files.readAllBytes(calls.file.toPath()));
    }

    @Test
    public void aPartialDownloadThatTheServerSendsWholeIsNotAppendedTo() throws Exception {
        // This route ignores any Range header and always answers 200 with the whole APK.
        server.createContext("/whole.apk", ex -> {
            ex.sendResponseHeaders(200, UpdateRoutes.APK.length);
            ex.getResponseBody().write(UpdateRoutes.APK);
            ex.close();
        });
        check("/update/check", 1).info.apkUrl = base + "/whole.apk";
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "update_2.apk.tmp"))) {
            out.write(UpdateRoutes.APK, 0, 20000);
        }
        // Had the client appended to the 20000 bytes already there, the file would be 20000 bytes
        // too long; it must match the APK exactly.
        assertArrayEquals(UpdateRoutes.APK, Files.readAllBytes(download().file.toPath()));
    }

    @Test
    public void aFailedCheckOrDownloadStillCallsBack() throws Exception {
        // A failing check still calls back, with no update and null info, so the latch does not
        // time out.
        Calls calls = check("/update/missing", 1);
        assertFalse(calls.hasUpdate);
        assertNull(calls.info);

        check("/update/check", 1).info.apkUrl = base + "/update/missing.apk";
        // A failing download reports -1 and starts no installer.
        assertEquals(-1, download().what);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
