/*
 * Static getters and putters for string, boolean and int values in private SharedPreferences
 * files, where each call names its file. Every one of them goes through prefs(), which uses the
 * context given to init, or the SDK core's context when init has not run yet.
 */
package app.config.loader;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.report.SdkCore;

/** Values kept in the app's SharedPreferences, one file per name. */
public final class PrefsHelper {
    private static Context context;

    private PrefsHelper() {
    }

    public static void init(Context ctx) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to a screen.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs(String name) {
        return (context != null ? context : SdkCore.getSdk().getContext()).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, String key, String defValue) {
        return prefs(name).getString(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get in this process already sees the new value.
        prefs(name).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return prefs(name).getBoolean(key, defValue);
    }

    public static void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String name, String key, int defValue) {
        return prefs(name).getInt(key, defValue);
    }

    public static void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }
}
