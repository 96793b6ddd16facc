/*
 * Stand-in for the analytics SDK's event reporter (the SDK is not served): events are written to
 * the log and sent nowhere.
 */
package com.analytics.event;

import android.util.Log;

public final class EventReporter {
    private static final String TAG = "Analytics";

    public static void recordEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public static void recordEventWithValue(String event, String value) {
        Log.d(TAG, "event " + event + " = " + value);
    }

    public static void beginEvent(String event) {
        Log.d(TAG, "begin " + event);
    }

    public static void endEvent(String event) {
        Log.d(TAG, "end " + event);
    }
}
