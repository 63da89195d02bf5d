/*
 * Every query goes through active(), which reads ConnectivityManager's active network. A null
 * context, service or network, or a network that is not connected, counts as none. getNetType maps
 * Wi-Fi to 100; GPRS, EDGE, CDMA and 1xRTT to 2; LTE to 4; NR to 5; and any other subtype to 3.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network: none (0), Wi-Fi (100), or the mobile generation (2, 3, 4, 5), and
 * whether there is a connection at all.
 */
public class NetUtils {
    private static final int NET_NONE = 0;
    private static final int NET_WIFI = 100;

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectNull(Context context) {
        NetworkInfo info = active(context);
        return info == null || !info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return !isConnectNull(context);
    }

    public static int getNetType(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Any connected non-Wi-Fi network reaches this switch by its subtype, so a type such as
        // ethernet, with no mobile subtype, also falls to the default 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 3;
        }
    }
}
