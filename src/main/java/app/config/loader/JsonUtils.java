package app.config.loader;

import org.json.JSONObject;

/** Reads of JSON values with a default when the key is absent or null. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static String optString(JSONObject obj, String key, String def) {
        return obj == null || obj.isNull(key) ? def : obj.optString(key, def);
    }

    public static int optInt(JSONObject obj, String key, int def) {
        return obj == null ? def : obj.optInt(key, def);
    }
}
