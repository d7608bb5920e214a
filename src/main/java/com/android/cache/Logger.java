package com.android.cache;

import android.content.Context;
import android.util.Log;

/**
 * The ad layer's log, tagged with the app's package; silent unless init turned it on.
 */
public class Logger {
    /**
     * Stays "Logger" until init sets the package name.
     */
    private static String tag = "Logger";
    private static boolean enabled;

    public static void init(Context context, boolean debug) {
        tag = context.getPackageName();
        enabled = debug;
    }

    public static void log(String message) {
        // Stays silent until init is called with debug true.
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
