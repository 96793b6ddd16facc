/*
 * Reads the debuggable flag once at construction, and log() formats and writes to logcat only when
 * that flag was set.
 */
package jp.co.telvezo.optialib.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug log under one tag; it writes only when the app is built debuggable.
 */
public final class DebugLog {
    private final String tag;
    private final boolean debug;

    public DebugLog(Context context, String tag) {
        this.tag = tag;
        // Read once here, so every log call uses this flag without checking the application info
        // again.
        this.debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebug() {
        return debug;
    }

    /** format and args as for String.format. */
    public void log(String format, Object... args) {
        if (debug) {
            // With no args the text is logged as it is, so log("100%") prints "100%" instead of
            // String.format throwing on the stray %.
            Log.d(tag, args.length == 0 ? format : String.format(format, args));
        }
    }
}
