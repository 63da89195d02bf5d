/*
 * Builds a request signature from a parameter map. filterParams drops entries with null or empty
 * values and entries under two excluded key names. buildQuery joins what remains into key/value
 * text sorted by key and not URL-encoded. The result is followed by a separator and the hex MD5 of
 * the secret, and then hashed again. md5 turns text into lowercase two-digit-per-byte hex, and it
 * returns the input unchanged if hashing cannot be set up.
 */
package app.launch.hook;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Utils for sign.
 */
public class SignUtils{

    /**
     * Joins the params into a query string, optionally sorted by key and URL-encoded.
     */
    public static String buildQuery(Map<String, String> params, boolean  apostrophe, boolean encode) {
        //get the keys, sorted if requested
        List<String> keys = new ArrayList<String>(params.keySet());
        // Without sorting, pairs follow the map's key-set order. A HashMap does not fix that
        // order, so sign always sorts to give the same text for the same entries.
        if(apostrophe){
            Collections.sort(keys);
        }

        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);

            if (encode) {
                // If the charset name is rejected, the exception is swallowed and the value is
                // appended unencoded.
                try {
                    value = URLEncoder.encode(value, StringDecoder.decode(new byte[]{}, 81));
                } catch (UnsupportedEncodingException e) {
                    // ignore
                }
            }

            //this is the last key
            boolean isLast = (i == keys.size() - 1);

            // The last pair and the other pairs get different key/value separators. A further
            // separator follows every pair but the last, so nothing trails the final value.
            query.append(key).append(isLast ? StringDecryptor.decrypt2(new byte[]{68,65,61,61,10}, 49) :
                    StringDecryptor.decrypt2(new byte[]{48,103,61,61,10}, 239)).append(value);
            if (!isLast) {
                query.append(StringDecoder.decode(new byte[]{}, 107));
            }
        }
        return query.toString();
    }

    /**
     * Removes the entries with empty values and the two excluded keys.
     */
    public static Map<String, String> filterParams(Map<String, String> params) {
        Map<String, String> filterParams = new HashMap<String, String>();
        // Null or empty input yields a new empty map rather than null, so callers can iterate it
        // directly.
        if (params == null || params.size() <= 0) {
            return filterParams;
        }
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Null and empty values are skipped before the key test. The two excluded names match
            // regardless of case.
            if (value == null || value.equals("")
                    || key.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 130))
                    || key.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 21))) {
                continue;
            }
            filterParams.put(key, value);
        }
        return filterParams;
    }



    /**
     * Get the sign.
     * @param  params The parameters
     * @param  secret The secret
     */
    public static String sign(Map<String, String> params, String secret) {
        // A null secret makes md5 return null, and string concatenation then appends the text
        // "null" instead of throwing.
        return md5(buildQuery(filterParams(params), true, false)+ StringDecryptor.decrypt2(new byte[]{}, 244) + md5(secret));
    }

    public static String md5(String text) {
        // Null in gives null out, before any digest work.
        if (text == null) {
            return null;
        }
        String encodeStr = text;
        try{
            // If the algorithm is unavailable, or the charset below is rejected, the catch blocks
            // leave encodeStr as the original text.
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{110,78,106,116,10}, 209));
            messageDigest.reset();
            messageDigest.update(text.getBytes(StringDecoder.decode(new byte[]{}, 56)));
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                // Each byte is masked to 0..255. A single hex digit such as 0x0A (printed as "a")
                // gets a prefix from decrypt2, so each byte takes two characters in the result.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append(StringDecryptor.decrypt2(new byte[]{}, 87)).append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            encodeStr = md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            // falls back to the input text
        } catch (UnsupportedEncodingException e) {
            // falls back to the input text
        }
        return encodeStr;
    }
}
