/*
 * Keeps one timestamp in the private "union_prefs" preferences file, through a shared instance
 * built from the first caller's application context.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class UnionPreferences {
    private static UnionPreferences instance;
    private final SharedPreferences prefs;

    private UnionPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("union_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized UnionPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UnionPreferences(context);
        }
        return instance;
    }

    /**
     * Overwrites the previous value; apply() writes it to disk in the background.
     */
    public void saveTimestamp(long time) {
        prefs.edit().putLong("timestamp", time).apply();
    }
}
