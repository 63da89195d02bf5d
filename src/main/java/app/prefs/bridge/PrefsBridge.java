/*
 * Singleton front over KvStore string reads: fetch passes an empty string as the default, and
 * lookup passes the caller's own default.
 */
package app.prefs.bridge;

import app.config.loader.KvStore;

/** Reads the app's stored settings (KvStore). */
public final class PrefsBridge {
    private static final PrefsBridge SHARED = new PrefsBridge();

    public static PrefsBridge getShared() {
        return SHARED;
    }

    public String fetch(String key) {
        return KvStore.getString(key, "");
    }

    public String lookup(String key, String defaultValue) {
        return KvStore.getString(key, defaultValue);
    }
}
