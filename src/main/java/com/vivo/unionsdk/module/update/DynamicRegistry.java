/*
 * Stores one record of the installed client plug-in as a JSON string under a single key in the
 * union_plugin preferences. save writes it and getUpdateInfo reads it back into a new UpdateInfo.
 * The one instance is made on the first getInstance call and shared after that.
 */
package com.vivo.unionsdk.module.update;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/** Remembers the installed client plug-in in the app's preferences. */
public class DynamicRegistry {
    private static final String KEY = "plugin";
    private static DynamicRegistry instance;
    private final SharedPreferences prefs;

    private DynamicRegistry(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("union_plugin", Context.MODE_PRIVATE);
    }

    public static synchronized DynamicRegistry getInstance(Context context) {
        // synchronized stops two first callers from each making an instance; contexts passed on
        // later calls are ignored.
        if (instance == null) {
            instance = new DynamicRegistry(context);
        }
        return instance;
    }

    public void save(UpdateInfo info) {
        try {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so a null packageName saves a record that
            // getUpdateInfo later rejects.
            json.put("packageName", info.packageName);
            json.put("versionName", info.versionName);
            json.put("versionCode", info.versionCode);
            json.put("minVersion", info.minVersion);
            json.put("downloadUrl", info.downloadUrl);
            json.put("fileSize", info.fileSize);
            json.put("forceUpdate", info.forceUpdate);
            prefs.edit().putString(KEY, json.toString()).apply();
        } catch (Exception e) {
            prefs.edit().remove(KEY).apply();
        }
    }

    /** The installed plug-in, or null when there is none. */
    public UpdateInfo getUpdateInfo() {
        String saved = prefs.getString(KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            UpdateInfo info = new UpdateInfo();
            // packageName is required: getString throws when it is missing, and the catch returns
            // null; other fields fall back to an empty string, 0 or false.
            info.packageName = json.getString("packageName");
            info.versionName = json.optString("versionName");
            info.versionCode = json.optInt("versionCode");
            info.minVersion = json.optInt("minVersion");
            info.downloadUrl = json.optString("downloadUrl");
            info.fileSize = json.optLong("fileSize");
            info.forceUpdate = json.optBoolean("forceUpdate");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
