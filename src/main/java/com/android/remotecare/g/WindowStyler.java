package com.android.remotecare.g;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Above API 22, or from API 21 (which has the status bar colour) when the vendor config
            // is present, the window draws a transparent status bar itself. Otherwise the
            // translucent status flag is used.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                    || (hasFeatureConfig && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
            {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else
            {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Lays content out behind the status bar and asks for dark status bar icons.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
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
