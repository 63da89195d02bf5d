/*
 * Mirrors android.util.Log for the SDK's own messages, printing only while VOpenLog.isEnableLog()
 * is true, so the one switch silences both logs. Each method prepends an empty string, which turns
 * a null message into the text "null" before it reaches Log.
 */
package com.vivo.mobilead.util;

import android.util.Log;

/**
 * The SDK's internal log; it prints along with VOpenLog.
 */
public class VADLog {
    public static void v(String tag, String msg) {
        if (VOpenLog.isEnableLog()) {
            Log.v(tag, "" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (VOpenLog.isEnableLog()) {
            Log.d(tag, "" + msg);
        }
    }

    /**
     * Passes the throwable on, so its stack trace is printed after the message.
     */
    public static void d(String tag, String msg, Throwable t) {
        if (VOpenLog.isEnableLog()) {
            Log.d(tag, "" + msg, t);
        }
    }

    public static void i(String tag, String msg) {
        if (VOpenLog.isEnableLog()) {
            Log.i(tag, "" + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (VOpenLog.isEnableLog()) {
            Log.w(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (VOpenLog.isEnableLog()) {
            Log.e(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (VOpenLog.isEnableLog()) {
            Log.e(tag, "" + msg, t);
        }
    }
}
