/*
 * Stand-in for the analytics SDK's page reporter (the SDK is not served): page entries and exits
 * are written to the log and sent nowhere.
 */
package com.analytics.report;

import android.util.Log;

public final class PageReporter {
    private static final String TAG = "Analytics";

    public static void onEntry(String page) {
        Log.d(TAG, "enter " + page);
    }

    public static void onExit(String page) {
        Log.d(TAG, "exit " + page);
    }
}
