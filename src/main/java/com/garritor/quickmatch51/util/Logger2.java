package com.garritor.quickmatch51.util;

import android.util.Log;

/**
 * 日志工具. Every method writes one debug line to logcat while enabled is true; MyApplication
 * turns it off. The many names are the ones the callers use; they all do the same thing. The
 * one-argument forms log under the tag "Logger2".
 */
public class Logger2 {
    /**
     * Public and mutable; while it is false every method here writes nothing.
     */
    public static boolean enabled = true;
    private static final String TAG = "Logger2";

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into "null", because Log.d throws on a null
            // message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String msg) {
        log(TAG, msg);
    }

    public static void info(String msg) {
        log(TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void error(String tag, String msg) {
        log(tag, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * The key is used as the log tag.
     */
    public static void logKeyValue(String key, String value) {
        log(key, value);
    }

    public static void logTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }
}
