/*
 * Stand-in for the analytics SDK's session reporter (the SDK is not served): the set-up and the
 * screen resumes and pauses are written to the log and sent nowhere.
 */
package com.analytics.report;

import android.content.Context;
import android.util.Log;

public final class LifecycleReporter {
    private static final String TAG = "Analytics";

    public static void initConfig(Context context, String appId, String channel) {
        Log.d(TAG, "init " + appId + " " + channel);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
