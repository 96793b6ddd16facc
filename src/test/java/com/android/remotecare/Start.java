/*
 * Runs the whole app once to capture its first screen. The app server starts first, and the
 * account, push and main clients are pointed at it before any activity exists, so the app's first
 * requests reach it. Then the launcher activity runs, and Phone.run(3000) gives it time to work.
 * Finally the decor view and every dialog still showing are drawn into one bitmap and walked for
 * their texts.
 */
package com.android.remotecare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import com.push.PushClient;
import com.qihoo360.accounts.request.ClientSettings;

import jp.co.telvezo.optialib.Phone;
import jp.co.telvezo.optialib.config.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountRoutes;
import stubserver.AppServer;

/**
 * The start (README): the app's server on this machine, then the launcher activity named in the
 * manifest, under Robolectric as the host. After a few seconds of the app's own work the screen is
 * written to target/screen.png and its texts to target/screen.txt. Not part of the test run (the
 * name matches no test pattern); run with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0);
        // All three clients are set before the activity is built, since the launcher may call the
        // server as soon as it is created.
        ServerConfig.setServerUrl(server.getUrl());
        ClientSettings.setServerUrl(server.getUrl() + AccountRoutes.PATH);
        PushClient.setServerUrl(server.getUrl());
        Context context = RuntimeEnvironment.getApplication();
        // As an install at the manifest's target SDK 22 does, every permission it asks for is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The launcher comes from the manifest's launch intent, so this is the screen a tap on the
        // app icon opens.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, as a real launch does.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Phone.run(3000);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the dialogs drawn later land on the
        // same canvas.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        try (PrintWriter text = new PrintWriter("target/screen.txt", "UTF-8")) {
            text.println("Screen: " + launcher.getName());
            texts(screen, text);
            // getShownDialogs lists every dialog shown so far, dismissed ones too, so isShowing
            // keeps only those still open.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View window = dialog.getWindow().getDecorView();
                    // Dialogs are windows of their own: drawn centred over the screen.
                    canvas.save();
                    // For example, a 1080x1920 screen and a 900x600 dialog give an offset of (90,
                    // 660).
                    canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restore();
                    text.println("Dialog:");
                    texts(window, text);
                }
            }
        }
        // Written after the dialogs are drawn, so the PNG holds them; PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        activity.finish();
        server.stop();
    }

    /** The texts of the shown views, one a line. */
    private static void texts(View view, PrintWriter out) {
        // isShown is false when the view or any of its ancestors is hidden, so a hidden group is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; the check also covers TextView subclasses such as buttons and
        // edit fields, whose texts print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println("  " + ((TextView) view).getText());
        }
        // Depth-first in child order, so the lines follow the order of the layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
