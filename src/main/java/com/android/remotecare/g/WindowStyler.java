package com.android.remotecare.g;

import android.view.Window;

public class WindowStyler
{

    public WindowStyler()
    {
    }

    /**
     * Does nothing below API 19.
     */
    public static void applyStatusBarStyle(Window window)
    {
        if(android.os.Build.VERSION.SDK_INT >= 19)
        {
            // Above API 22, or from API 21 (which has the status bar colour) when the vendor config
            // is present, the window draws a transparent status bar itself. Otherwise the
            // translucent status flag is used.
            if(android.os.Build.VERSION.SDK_INT > 22 || (hasFeatureConfig && android.os.Build.VERSION.SDK_INT >= 21))
            {
                window.clearFlags(0x4000000);
                window.addFlags(0x80000000);
                window.setStatusBarColor(0);
            } else
            {
                window.addFlags(0x4000000);
            }
            // 0x2500 lays content out behind the status bar and asks for dark status bar icons.
            window.getDecorView().setSystemUiVisibility(0x2500);
        }
    }

    private static final boolean hasFeatureConfig;

    // True when the vendor feature configuration class is present on the device
    static 
    {
        boolean found = false;
        try
        {
            WindowStyler.class.getClassLoader().loadClass("com.qiku.android.feature.FeatureConfig");
            found = true;
        }
        catch(ClassNotFoundException classnotfoundexception) { }
        hasFeatureConfig = found;
    }
}
