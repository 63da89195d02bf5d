package com.vivo.unionsdk;

import android.content.Context;

import java.net.URLEncoder;

/**
 * The SDK's server addresses and its application context. The sign-in and billing server's address
 * comes from the system property {@code unionsdk.server} (the start points it at the loopback
 * stand-in); without it the addresses are relative and no request leaves the app.
 */
public class AppConfig {
    public static final String SERVER = System.getProperty("unionsdk.server", "");
    public static final String CONFIG_URL = SERVER + "/config";
    public static final String UPDATE_URL = SERVER + "/plugin/update";
    public static final String payInfoUrl = SERVER + "/pay/info";
    public static final String QUERY_MISS_ORDER_URL = SERVER + "/order/miss";
    public static final String REPORT_ORDER_URL = SERVER + "/order/complete";
    /** The address whose cookies hold the signed-in account's order info. */
    public static final String ORDER_INFO_KEY = SERVER + "/";

    public static Context context;

    /** URL-encodes a value; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getString(String key) {
        return StringResources.get(key);
    }
}
