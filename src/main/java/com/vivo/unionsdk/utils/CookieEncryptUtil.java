package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Keeps the web pages' cookies per account, and the last account, in the app's own preferences. */
public class CookieEncryptUtil {
    private static final String PREFS = "union_cookies";
    private static final String KEY_LAST_ACCOUNT = "last_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getLastAccount(Context context) {
        return prefs(context).getString(KEY_LAST_ACCOUNT, "");
    }

    public static void updateLastAccount(Context context, String account) {
        prefs(context).edit().putString(KEY_LAST_ACCOUNT, account).apply();
    }

    /** Stores the account's cookies (Base64 of their UTF-8 bytes); false when nothing was stored. */
    public static boolean encrypt(Context context, String account, String cookies) {
        if (account == null || cookies == null) {
            return false;
        }
        String encoded = Base64.encodeToString(cookies.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return prefs(context).edit().putString(account, encoded).commit();
    }

    /** The account's stored cookies, or "". */
    public static String decrypt(Context context, String account) {
        String encoded = account == null ? null : prefs(context).getString(account, null);
        if (encoded == null) {
            return "";
        }
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
