/*
 * Stores the account page's anti-addiction data for the player, through one shared instance.
 */
package com.vivo.sdkplugin;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps what the account page says about the player's play-time limits (anti-addiction). */
public class AntiAddictionManager {
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Writes to the private "union_anti_addiction" preferences under "userInfo" and
     * "increaseGameTime". Each call overwrites earlier values, and apply saves them in the
     * background.
     */
    public void applyAntiAddiction(Context context, String userInfo, boolean increaseGameTime) {
        SharedPreferences prefs = context.getSharedPreferences("union_anti_addiction", Context.MODE_PRIVATE);
        prefs.edit().putString("userInfo", userInfo).putBoolean("increaseGameTime", increaseGameTime).apply();
    }
}
