/*
 * Converts JSON text into nested Java maps, and writes string values into JSON objects while
 * swallowing errors. toMap recurses through arrays and objects until its level budget runs out.
 * Array elements are keyed by their index as a string, and nested containers become further maps.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    private JsonUtil() {
    }

    public static final String TAG = null;

    public static void put(JSONObject jsonObject, String key, String value) {
        // A null target is ignored, and any exception from put is dropped.
        if (jsonObject == null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {

        }
    }

    /**
     * 将JSON字符串递归转换为Map，level为剩余的递归层数
     */
    public static Map<String, Object> toMap(String json, int level) {
        Map<String, Object> result = new HashMap<String, Object>();
        // Once the budget is spent, an empty map comes back, so with level 1 any nested container
        // appears as an empty map rather than being left out.
        if (level <= 0) {
            return result;
        }

        if (TextUtils.isEmpty(json)) {
            return result;
        }
        // Whitespace-only text passes the empty check, then throws at charAt(0) after trimming,
        // and is caught, returning null.
        json = json.trim();
        try {
            if (json.charAt(0) == '[') {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object itemObject = jsonArray.get(i);
                    if (itemObject instanceof JSONArray || itemObject instanceof JSONObject) {
                         // For example, [5,[1]] with level 2 gives {"0":"5","1":{"0":"1"}}.
                         result.put(i + "", toMap(itemObject.toString().trim(), level - 1));
                    } else {
                         result.put(i + "", jsonArray.getString(i));
                    }
                }

            } else if (json.charAt(0) == '{') {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object itemObject = jsonObject.get(key);
                    if (itemObject instanceof JSONArray || itemObject instanceof JSONObject) {
                         result.put(key, toMap(itemObject.toString().trim(), level - 1));
                    } else {
                        // Scalars, JSON null included, are stored as trimmed strings.
                        result.put(key, itemObject.toString().trim());
                    }
                }
            } else {
                // Text starting with neither bracket is logged and yields an empty map.
                VADLog.e(StringDecryptor.decrypt(new byte[]{}, 90), StringDecoder.decode(new byte[]{}, 216));
            }
        } catch (Exception e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 68), StringDecryptor.decrypt(new byte[]{}, 248), e);
            // A parse failure returns null here, so a nested failure leaves null as that entry's
            // value.
            result = null;
        }
        return result;
    }
}
