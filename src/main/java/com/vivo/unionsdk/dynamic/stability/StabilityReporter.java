/*
 * Four static report overloads, told apart only by their parameter types, each write one info line
 * about client loading or plug-in updates, and keep no state.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.record.StabilityRecord;
import com.vivo.unionsdk.utils.LOG;

/** Logs how the SDK's client was loaded and how plug-in updates went. */
public class StabilityReporter {
    private static final String TAG = "StabilityReporter";

    /**
     * The record's toString supplies the timings, for example load=5ms callback=2ms total=9ms; a
     * null record prints as null.
     */
    public static void report(Context context, int result, StabilityRecord record) {
        LOG.i(TAG, "client ready, result=" + result + " " + record);
    }

    public static void report(Context context, int degradeCode, String packageName, int type) {
        LOG.i(TAG, "plug-in " + packageName + " degrade=" + degradeCode + " type=" + type);
    }

    public static void report(Context context, String versionCode) {
        LOG.i(TAG, "plug-in downloaded, version " + versionCode);
    }

    /**
     * The order (int, int, String) is all that separates this overload from the (int, String, int)
     * one, so swapped arguments pick the other.
     */
    public static void report(Context context, int result, int checkResult, String versionCode) {
        LOG.i(TAG, "plug-in install result=" + result + " check=" + checkResult + " version " + versionCode);
    }
}
