/*
 * Reads device identity: the model name, the IMEI where it is still available, and the set of IDs
 * from MiitIds. Every failure gives an empty string rather than an exception.
 */
package com.vivo.unionsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.open.MiitIds;

public class Device {
    public static String getProductName() {
        return Build.MODEL;
    }

    /** The IMEI where the system still gives it (before Android 10, with the phone permission), else "". */
    public static String getImei(Context context) {
        // On Android 10 (API 29) and later, ordinary apps cannot get the IMEI. Without
        // READ_PHONE_STATE, getDeviceId throws. So the method returns "" in both cases before
        // asking.
        if (Build.VERSION.SDK_INT >= 29 || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static IdInfo getDeviceAvalidIds(Context context) {
        return MiitIds.getDeviceAvalidIds(context);
    }
}
