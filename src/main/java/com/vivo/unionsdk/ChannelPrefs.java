/*
 * Stores the SDK's channel info, channel status, config update time, uuid and free-form boolean
 * flags in the private "union_channel" preferences file. It works through one shared instance
 * built from the first caller's application context. Reads fall back to defaults when nothing was
 * saved: "" for strings, 0 for numbers and false for flags. Writes use apply(), so they take
 * effect in memory at once and reach disk later.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's channel, flags and timestamps, kept in the app's preferences. */
public class ChannelPrefs {
    private static final String KEY_CHANNEL_INFO = "channel_info";
    private static final String KEY_CHANNEL_STATUS = "channel_status";
    private static final String KEY_CONFIG_TIME = "config_update_time";
    private static final String KEY_UUID = "uuid";
    private static ChannelPrefs instance;
    private final SharedPreferences prefs;

    private ChannelPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("union_channel", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build just one instance; any context passed
     * after that is ignored.
     */
    public static synchronized ChannelPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelPrefs(context);
        }
        return instance;
    }

    /**
     * Alias of getInstance.
     */
    public static ChannelPrefs from(Context context) {
        return getInstance(context);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isEnabled(String key) {
        return prefs.getBoolean(key, false);
    }

    /** Whether the channel was found active for the package. */
    public boolean isChannelEnabled(String packageName, boolean defaultValue) {
        // The key is "channel_status" followed by the package name, e.g.
        // "channel_statuscom.example.game", so it is separate from the int status stored under
        // plain "channel_status".
        return prefs.getBoolean(KEY_CHANNEL_STATUS + packageName, defaultValue);
    }

    public String getSavedChannelInfo() {
        return prefs.getString(KEY_CHANNEL_INFO, "");
    }

    public void saveChannelInfo(String channelInfo) {
        prefs.edit().putString(KEY_CHANNEL_INFO, channelInfo).apply();
    }

    /**
     * Returns the same value as getSavedChannelInfo.
     */
    public String getChannel() {
        return getSavedChannelInfo();
    }

    public int getSavedChannelStatus() {
        return prefs.getInt(KEY_CHANNEL_STATUS, 0);
    }

    public void saveChannelStatus(int status) {
        prefs.edit().putInt(KEY_CHANNEL_STATUS, status).apply();
    }

    public long getConfigUpdateTime() {
        return prefs.getLong(KEY_CONFIG_TIME, 0L);
    }

    public void setConfigUpdateTime(long time) {
        prefs.edit().putLong(KEY_CONFIG_TIME, time).apply();
    }

    public String getUuid() {
        return prefs.getString(KEY_UUID, "");
    }

    public void setUuid(String uuid) {
        prefs.edit().putString(KEY_UUID, uuid).apply();
    }
}
