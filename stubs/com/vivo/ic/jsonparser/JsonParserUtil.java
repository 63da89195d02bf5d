// Stand-in for the vendor base library's JSON reader (com.vivo.ic, not served): reads one key of a JSONObject.
package com.vivo.ic.jsonparser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class JsonParserUtil {
    private JsonParserUtil() {
    }

    private static boolean has(String key, JSONObject json) {
        return json != null && key != null && json.has(key) && !json.isNull(key);
    }

    public static String getString(String key, JSONObject json) {
        return has(key, json) ? json.optString(key) : null;
    }

    public static int getInt(String key, JSONObject json) {
        return getInt(key, json, 0);
    }

    public static int getInt(String key, JSONObject json, int defValue) {
        return has(key, json) ? json.optInt(key, defValue) : defValue;
    }

    public static long getLong(String key, JSONObject json) {
        return getLong(key, json, 0L);
    }

    public static long getLong(String key, JSONObject json, long defValue) {
        return has(key, json) ? json.optLong(key, defValue) : defValue;
    }

    public static float getFloat(String key, JSONObject json) {
        return getFloat(key, json, 0f);
    }

    public static float getFloat(String key, JSONObject json, float defValue) {
        return has(key, json) ? (float) json.optDouble(key, defValue) : defValue;
    }

    public static JSONObject getObject(String key, JSONObject json) {
        return has(key, json) ? json.optJSONObject(key) : null;
    }

    public static JSONArray getJSONArray(String key, JSONObject json) {
        return has(key, json) ? json.optJSONArray(key) : null;
    }

    public static List<String> getStringArray(String key, JSONObject json) {
        JSONArray array = getJSONArray(key, json);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
