package com.android.remotecare;

import android.app.Application;

/**
 * The app's application class. productName names the app in the download url that is shared
 * with friends (as text and as a QR code).
 */
public class OreApplication extends Application {
    public static final String productName = "RemoteCare";
}
