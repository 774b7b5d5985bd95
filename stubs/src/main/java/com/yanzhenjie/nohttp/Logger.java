// Stand-in for the NoHttp library (com.yanzhenjie.nohttp): its request log switch.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static boolean debug;
    private static String tag = "NoHttp";

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    static void d(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
