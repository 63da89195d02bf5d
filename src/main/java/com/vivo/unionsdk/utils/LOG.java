/*
 * Wraps android.util.Log. Each tag gets the current prefix, so tag "Helpers" under SDK is logged
 * as "SDK.Helpers". Only the d methods depend on DEBUG, which VivoUnionSDK.initSdk sets from the
 * game's flag; i, w and e always log. Messages pass through String.valueOf, so a null message is
 * logged as the text "null".
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

/** The SDK's log: android.util.Log with a tag prefix that names the side of the link that logs. */
public class LOG {
    /**
     * Starts as true, so debug lines are written until initSdk sets the game's flag.
     */
    public static boolean DEBUG = true;
    private static LopPrefix prefix = LopPrefix.SDK;

    public enum LopPrefix {
        SDK, SDKTOAPK
    }

    /**
     * Changes the prefix for every later line from every caller, because the prefix is a single
     * static value.
     */
    public static void init(LopPrefix lopPrefix) {
        prefix = lopPrefix;
    }

    private static String tag(String tag) {
        return prefix + "." + tag;
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(tag(tag), String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag(tag), String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag(tag), String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }
}
