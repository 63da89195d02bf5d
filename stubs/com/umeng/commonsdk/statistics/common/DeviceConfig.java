package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for UMeng's device facts (com.umeng.commonsdk, not in the tree, not served): it knows no
 * device id or MAC address and gives "" for each.
 */
public final class DeviceConfig {
    private static final String TAG = "DeviceConfig";

    private DeviceConfig() {
    }

    public static String getDeviceIdForGeneral(Context context) {
        Log.i(TAG, "getDeviceIdForGeneral");
        return "";
    }

    public static String getMac(Context context) {
        Log.i(TAG, "getMac");
        return "";
    }
}
