/*
 * Gates Android logging behind one process-wide debug flag. Each of the four level methods
 * forwards to android.util.Log only while the flag is true and drops the message otherwise. The
 * flag is volatile, so a change made on one thread is seen by the others.
 */
package com.vivo.mobilead.id.vivo;

import android.util.Log;

public class IdentifierIdLog {
    private static volatile boolean mDebug = false;

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setDebug(boolean debug) {
        mDebug = debug;
        return mDebug;
    }


    public static void d(String tag, String msg) {
        if (mDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mDebug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mDebug) {
            Log.e(tag, msg);
        }
    }
}
