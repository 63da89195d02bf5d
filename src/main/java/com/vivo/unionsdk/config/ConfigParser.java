/*
 * Turns a config reply into a flat map of strings. The reply nests one object, and one string
 * field of that object is itself JSON text. That text is parsed again, and each of its keys is
 * copied with its value read as a string. The context argument is not used.
 */
package com.vivo.unionsdk.config;

import android.content.Context;

import app.crypto.StringDecoder;

import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser extends DataParser {

    public ConfigParser(Context context) {
    }

    @Override
    public DataResult parseData(JSONObject json) throws JSONException {
        // Throws JSONException if the outer object or the string field is missing, which stops the
        // parse.
        String configString = json.getJSONObject(StringDecoder.decode(new byte[]{}, 228)).getString(StringDecoder.decode(new byte[]{}, 161));
        JSONObject configJson = new JSONObject(configString);
        Map map = new HashMap();
        Iterator<String> keys = configJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // getString gives a string form of values that are not strings, so the map holds only
            // strings.
            map.put(key, configJson.getString(key));
        }
        DataResult parseResult = new DataResult();
        parseResult.setData(map);
        return parseResult;
    }
}
