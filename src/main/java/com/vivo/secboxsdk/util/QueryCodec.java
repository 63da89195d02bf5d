/*
 * Builds and parses query strings held as ordered key-value maps. buildQuery joins URL-encoded
 * pairs with decoded separators and then encodes the joined text once more. parseQuery takes the
 * text after a decoded separator, splits it into pairs, and returns them in input order in a
 * LinkedHashMap. Neither method keeps state.
 */
package com.vivo.secboxsdk.util;

import android.text.TextUtils;

import com.vivo.secboxsdk.SecBoxCipherException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class QueryCodec {

    /**
     * Encodes the collection of query parameters as a single string.
     *
     * @param parameters the parameters to be encoded.
     * @return a String that contains all the parameters properly encoded.
     */
    public static String buildQuery(final Map<String, String> parameters) throws UnsupportedEncodingException {
        final StringBuilder query = new StringBuilder();
        // Keys are copied to a list so the index can detect the last pair. Pair order follows the
        // map's own iteration order.
        List<String> keys = new ArrayList<String>(parameters.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = parameters.get(key);

            // Null or empty keys and values skip encoding. A null value is appended by
            // StringBuilder as the text null.
            if (!TextUtils.isEmpty(key)) {
                key = URLEncoder.encode(key, StringDecryptor.decrypt2(new byte[]{},44));
            }
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, StringDecryptor.decrypt2(new byte[]{},252));
            }

            // Every pair except the last gets a trailing pair separator, and an empty map produces
            // an empty string.
            if (i == keys.size() - 1) {
                query.append(key).append(StringDecryptor.decrypt2(new byte[]{},153)).append(value);
            } else {
                query.append(key).append(StringDecryptor.decrypt2(new byte[]{},119)).append(value).append(StringDecryptor.decrypt2(new byte[]{},76));
            }
        }

        // The joined text is encoded again as a whole, so keys and values end up encoded twice and
        // the separators once. An unsupported charset name raises UnsupportedEncodingException to
        // the caller.
        return URLEncoder.encode(query.toString(), StringDecryptor.decrypt2(new byte[]{},138));
    }

    /**
     * Splits the part of the given string after the separator into a collection of parameter values.
     *
     * @param query 待解析的数据
     * @return the decoded parameters, an empty map if there is nothing to split, <b>null</b> if parsing fails.
     */
    public static Map<String, String> parseQuery(String query) {
        final Map<String, String> parameters = new LinkedHashMap<>();
        // Null or empty input returns an empty map, not null.
        if (TextUtils.isEmpty(query)) {
            return parameters;
        }
        // Text without the decoded marker, or with nothing after it, also yields an empty map. The
        // split is a regex split with limit 2, so only the first match cuts off the prefix and
        // later matches stay in the query part.
        if (query.contains(StringDecryptor.decrypt2(new byte[]{},121))) {
            String[] parts = query.split(StringDecryptor.decrypt2(new byte[]{},13), 2);
            if (parts != null && 2 == parts.length) {
                query = parts[1];
            } else {
                query = null;
            }
        } else {
            query = null;
        }
        if (TextUtils.isEmpty(query)) {
            return parameters;
        }
        Scanner scanner = null;
        try {
            // The Scanner splits tokens on a regex delimiter, and each token is split at its first
            // key-value separator. A token with no separator maps its whole text to an empty
            // value, so a bare token flag becomes the key flag with value "".
            scanner = new Scanner(query);
            scanner.useDelimiter(StringDecoder.decode(new byte[]{},214));
            while (scanner.hasNext()) {
                final String[] section = scanner.next().split(StringDecoder.decode(new byte[]{},122), 2);
                if (section.length > 2) {
                    throw new SecBoxCipherException(StringDecoder.decode(new byte[]{},15), -1000);
                }
                final String key = section[0];
                final String value = (section.length == 1) ? "" : section[1];
                // A repeated key throws, and the catch below turns that into a logged null result,
                // so the partly filled map is discarded.
                if (parameters.containsKey(key)) {
                    throw new SecBoxCipherException(StringDecryptor.decrypt2(new byte[]{},193), -1000);
                }
                parameters.put(key, value);
            }
            return parameters;
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt2(new byte[]{},11), StringDecoder.decode(new byte[]{},75) + e.getMessage());
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return null;
    }
}
