package com.garritor.quickmatch51.util;

import android.util.Log;

/**
 * 日志工具. log writes one debug line to logcat while enabled is true; MyApplication turns it
 * off. The one-argument form logs under the tag "Logger2".
 */
public class Logger2 {
    public static boolean enabled = true;
    private static final String TAG = "Logger2";

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf logs a null message as the text "null" rather than passing null to
            // Log.d.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }
}
