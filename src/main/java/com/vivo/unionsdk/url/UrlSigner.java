/*
 * Builds a signed, URL-encoded string from a parameter map. Only the map's values are used, never
 * its keys. buildSignedQuery passes the values through collectValues, which URL-decodes them, and
 * sortAndSign, which orders them. signAndEncode then joins them with a separator, strips four-byte
 * character sequences, prefixes the result and passes it through Wave.waveStringNet before
 * URL-encoding. Failures at any stage end in an empty string.
 */
package com.vivo.unionsdk.url;

import android.content.Context;

import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.utils.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class UrlSigner {
    public static String buildSignedQuery(Context context, HashMap<String, String> params) {
        if (params != null) {
            // The map's keys are dropped, so two maps with the same values in any key layout give
            // the same result.
            return sortAndSign(context, collectValues(params, true));
        }
        LOG.e(StringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 60), new Throwable());
        return "";
    }

    private static ArrayList<String> collectValues(HashMap<String, String> params, boolean decode) {
        String value;
        ArrayList<String> values = new ArrayList<>();
        // An empty map yields an empty list, which sortAndSign turns into an empty string.
        if (params == null || params.isEmpty()) {
            return values;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value2 = entry.getValue();
            if (value2 == null) {
                // Null values become empty strings, so they still count as one sorted entry.
                value2 = "";
            }
            if (decode) {
                try {
                    value = URLDecoder.decode(value2, StringDecryptor.decrypt2(new byte[]{}, 29));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If the charset is unsupported, the raw, undecoded value is kept instead of
                    // dropping the entry.
                    value = value2;
                }
            } else {
                value = value2;
            }
            values.add(value);
        }
        return values;
    }

    private static String sortAndSign(Context context, ArrayList<String> args) {
        if (args == null || args.size() <= 0) {
            return "";
        }
        // Sorting in natural String order (by UTF-16 code units) makes the output independent of
        // HashMap iteration order. Duplicate values are kept.
        Collections.sort(args);
        String[] argArray = new String[args.size()];
        for (int i = 0; i < args.size(); i++) {
            argArray[i] = args.get(i);
        }
        return signAndEncode(context, argArray);
    }

    private static String signAndEncode(Context context, Object... values) {
        if (context == null || values == null) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 90), StringDecoder.decode(new byte[]{}, 158));
            return "";
        }
        try {
            // A separator is appended before each value, including the first one, so n values
            // produce n separators.
            StringBuffer argBuilder = new StringBuffer();
            if (values != null) {
                for (Object value : values) {
                    if (value == null) {
                        value = "";
                    }
                    argBuilder.append(StringDecoder.decode(new byte[]{}, 111));
                    argBuilder.append(value.toString());
                }
            }
            // Supplementary characters are removed after joining, so a value made only of such
            // characters still leaves its separator behind.
            String argsString = stripSupplementary(argBuilder.toString());
            return URLEncoder.encode(StringDecryptor.decrypt2(new byte[]{}, 179) + Wave.waveStringNet(argsString), StringDecryptor.decrypt2(new byte[]{}, 14));
        } catch (Throwable th) {
            th.printStackTrace();
            // Any failure, including one inside Wave.waveStringNet or the encoder, becomes an
            // empty string rather than an exception.
            return "";
        }
    }

    // Drops 4-byte UTF-8 sequences (characters outside the BMP)
    private static String stripSupplementary(String input) {
        try {
            List<Byte> outBytes = new ArrayList<>();
            byte[] utfBytes = input.getBytes(StringDecoder.decode(new byte[]{}, 194));
            int utfBytesLen = utfBytes.length;
            int byteIdx = 0;
            while (byteIdx < utfBytesLen) {
                byte utfByte = utfBytes[byteIdx];
                // A byte matching 11110xxx starts a four-byte sequence; it and the next three
                // bytes are skipped. For example, bytes 61 F0 9F 98 80 62 become 61 62. A lead
                // byte with fewer than four bytes left is copied as is.
                if ((utfByte & 248) == 240 && utfBytesLen - byteIdx >= 4) {
                    byteIdx += 3;
                } else {
                    outBytes.add(Byte.valueOf(utfByte));
                }
                byteIdx++;
            }
            byte[] outArray = new byte[outBytes.size()];
            for (int i = 0; i < outArray.length; i++) {
                outArray[i] = outBytes.get(i).byteValue();
            }
            // Re-decoding the kept bytes can fail only through the charset lookup, which the catch
            // below turns into an empty string.
            return new String(outArray, StringDecryptor.decrypt2(new byte[]{}, 220));
        } catch (Exception e) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 163), e.getMessage(), e);
            return "";
        }
    }
}
