/*
 * One shared instance, made from the first caller's application context, writes the openId into
 * the private "union_account" preferences file.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in account's openId, kept in the app's preferences. */
public class AccountStore {
    private static AccountStore instance;
    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("union_account", Context.MODE_PRIVATE);
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    /**
     * apply() changes the in-memory preferences at once and writes the file in the background.
     */
    public void setOpenId(String openId) {
        prefs.edit().putString("openId", openId).apply();
    }
}
