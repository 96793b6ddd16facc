package com.android.remotecare;

import android.app.Application;

/**
 * The app's application class. productName names the app in the download url that is shared
 * with friends (as text and as a QR code); channel names the distribution channel given to the
 * analytics set-up.
 */
public class OreApplication extends Application {
    public static final String productName = "RemoteCare";
    public static final String channel = "local";
}
