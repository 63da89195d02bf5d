/*
 * Keeps string settings in a private SharedPreferences file named union_config; they are read one
 * key at a time and written in batches.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The SDK's server config, kept in the app's preferences. */
public class ConfigStore {
    private final SharedPreferences prefs;

    public ConfigStore(Context context) {
        prefs = context.getSharedPreferences("union_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putAll(Map<String, String> values) {
        // All entries go through one editor, so the batch is applied together; a null value
        // removes its key, as SharedPreferences treats putString with null.
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees them.
        editor.apply();
    }
}
