/*
 * Holds a key request's key, source and count, and writes them as a JSON object string; toString
 * gives a readable dump of the same fields.
 */
package app.activity.data;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class CdKeyRequest {

    public String cdKey; // cd key
    public String source;
    public int count;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes that name, so a null cdKey or source is
            // left out of the JSON rather than written as null.
            json.put(StringDecoder.decode(new byte[]{}, 254), cdKey);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 94), source);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 127), count);
        } catch (JSONException ignore) {
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt2(new byte[]{}, 203) + cdKey + '\'' +
                StringDecryptor.decrypt2(new byte[]{}, 97) + source + '\'' +
                StringDecoder.decode(new byte[]{}, 172) + count +
                '}';
    }
}
