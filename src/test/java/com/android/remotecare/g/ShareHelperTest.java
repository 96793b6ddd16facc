/*
 * Tests the share helper against share targets registered with the shadow package manager.
 * `getShareTargets` must keep only the expected apps, in a fixed order and with fixed labels.
 * Tapping one in the share dialog must send the text to that app's activity. The QR code must
 * decode to the download URL even with the icon drawn over its middle.
 */
package com.android.remotecare.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.android.remotecare.qiku.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the QR decode and the pixel check
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Registers an app activity as a handler for the plain-text `ACTION_SEND` query. Every entry
     * gets the label "Messages", so the "QQ" and "WeChat" labels expected below come from the
     * helper, not from these entries.
     */
    private void offer(String packageName, String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = "Messages";
        Intent query = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, info);
    }

    @Test
    public void offersTheListedAppsAndSendsTheTextToTheTappedOne() {
        // Of the six entries, three are expected to remain. The extra chat app, the second QQ
        // class and the WeChat timeline class must not appear.
        offer("com.android.mms", "com.android.mms.ComposeActivity");
        offer("com.example.chat", "com.example.chat.Share");
        offer("com.tencent.mobileqq", "com.other.QqProxy");
        offer("com.tencent.mobileqq", "com.tencent.mobileqq.JumpActivity");
        offer("com.tencent.mm", "com.tencent.mm.ShareImgUI");
        offer("com.tencent.mm", "com.tencent.mm.ShareToTimeLineUI");
        List targets = new ShareHelper(activity).getShareTargets();
        assertEquals(3, targets.size());
        assertEquals("Messages", ((ShareTarget) targets.get(0)).getLabel());
        assertEquals("QQ", ((ShareTarget) targets.get(1)).getLabel());
        assertEquals("WeChat", ((ShareTarget) targets.get(2)).getLabel());

        new ShareHelper(activity).showShareDialog("Send", "Pick an app", "number 1234");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pick an app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        GridView grid = (GridView) dialog.findViewById(android.R.id.list);
        // Position 2 is the WeChat entry, so the intent must target `ShareImgUI`.
        grid.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ShareImgUI", sent.getComponent().getClassName());
        assertEquals("number 1234", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", sent.getType());
        // Checks the flags are exactly `FLAG_ACTIVITY_NEW_TASK`, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, sent.getFlags());
    }

    @Test
    public void qrCodeCarriesTheDownloadUrlAroundTheIcon() throws Exception {
        Bitmap qr = new ShareHelper(activity).createQrCode();
        assertEquals(600, qr.getWidth());
        int[] pixels = new int[600 * 600];
        qr.getPixels(pixels, 0, 600, 0, 0, 600, 600);
        // `TRY_HARDER` helps the decoder read a code whose middle is covered by the icon.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(600, 600, pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        assertEquals(activity.getString(R.string.download_url, "remotecare"), text);
        // The centre pixel belongs to the icon, so it has this opaque colour and not black or
        // white.
        assertEquals(0xFF2196F3, qr.getPixel(300, 300));
    }
}
