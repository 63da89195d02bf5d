/*
 * Static helpers for the ad network layer. They flatten response headers, copy or buffer streams,
 * build JSON bodies, parse query-style strings into maps, sign parameters through Signer, fill
 * placeholder tokens in tracking URLs, pick a charset and set up TLS on a connection. The signing
 * methods run their input through parseUrlParams to get the map that Signer.makeSign receives.
 * processUrl(String) then passes the signature to appendQueryParam, which encodes it with
 * paramsEncode. Most failures are caught and logged, so callers get an empty string, their input
 * unchanged or an unsigned map instead of an exception.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ad.model.ShakeData;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.StreamUtility;
import com.vivo.mobilead.util.VADLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class HttpUtils extends RequestConstants {
    private static final String TAG = null;

    /**
     * Keeps only the first value of each header and skips entries whose key is null. Null or empty
     * input gives an empty mutable map, never null.
     */
    public static Map<String, String> convertHeaders(Map<String, List<String>> responseHeaders) {
        Map<String, String> mHeaders = new HashMap();
        if (responseHeaders != null && responseHeaders.size() > 0) {
            for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
                if (entry.getKey() != null) {
                    mHeaders.put(entry.getKey(), entry.getValue().get(0));
                }
            }
        }
        return mHeaders;
    }

    /**
     * Entries with an empty key or value are dropped, so {"a":"1","b":""} gives {"a":"1"}. Null or
     * empty input gives "", and a failing put also gives "" rather than a partly built object.
     */
    public static String buildJson(HashMap<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        if (params == null || params.size() <= 0) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    try {
                        jsonObject.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            }
            return jsonObject.toString();
        } catch (Exception e2) {
            return jsonObject.toString();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. The finally block flushes and closes the
     * output stream even when read or write throws, so the caller must not reuse it afterwards.
     * The input stream is left open.
     */
    public static void transferStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] b = new byte[1024];
        try {
            while (true) {
                int length = inputStream.read(b, 0, 1024);
                if (length != -1) {
                    outputStream.write(b, 0, length);
                } else {
                    return;
                }
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (Exception e) {
                }
                StreamUtility.closeQuietly(outputStream);
            }
        }
    }

    /**
     * Buffers the whole stream in memory, reading 8192 bytes at a time. The input stream is not
     * closed here. An empty stream gives a zero-length array, not null.
     */
    public static byte[] inputStreamToByteArray(InputStream inStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buff = new byte[8192];
        try {
            while (true) {
                int length = inStream.read(buff, 0, 8192);
                if (length == -1) {
                    break;
                }
                byteArrayOutputStream.write(buff, 0, length);
            }
        } finally {
            byteArrayOutputStream.flush();
        }
        if (byteArrayOutputStream.toByteArray() != null) {
            return byteArrayOutputStream.toByteArray();
        }
        return new byte[0];
    }

    /**
     * Signs the URL's query parameters, URL-decoded first, together with one extra key/value pair.
     * The pair is added before signing, so the signature covers it. Any exception leaves the
     * returned signature as "".
     */
    public static String makeSign(String pUrl, String customerKey, String customerValue) {
        String sign = "";
        HashMap<String, String> qMap = parseUrlParams(pUrl, true);
        try {
            if (qMap != null) {
                qMap.put(customerKey, customerValue);
            }
            sign = Signer.makeSign(StringDecoder.decode(new byte[]{}, 175), pUrl, qMap);
            VADLog.d(StringDecryptor.decrypt2(new byte[]{}, 238), StringDecoder.decode(new byte[]{}, 62) + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Merges the URL's and the body's parameters, each decoded only if its own flag is set.
     * parseUrlParams always returns a map, so the merge always happens, and putAll lets a body
     * entry overwrite a URL entry with the same name. Returns "" if signing throws.
     */
    public static String makeSign(String url, boolean isUrlDecode, String body, boolean isBodyDecode) {
        String sign = "";
        HashMap<String, String> qMap = parseUrlParams(url, isUrlDecode);
        HashMap<String, String> bodyMap = parseUrlParams(body, isBodyDecode);
        try {
            if (!(qMap == null || bodyMap == null)) {
                qMap.putAll(bodyMap);
            }
            sign = Signer.makeSign(StringDecryptor.decrypt2(new byte[]{}, 116), url, qMap);
            VADLog.d(StringDecoder.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 147) + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Signs the caller's map and writes the signature back into that same map under a decoded key,
     * so the map is changed in place. If signing throws, the map is left without a signature.
     */
    public static void processUrl(String url, Map<String, String> data) {
        try {
            String sign = Signer.makeSign(StringDecryptor.decrypt2(new byte[]{}, 240), url, data);
            VADLog.d(StringDecoder.decode(new byte[]{}, 247), StringDecoder.decode(new byte[]{}, 34) + sign);
            data.put(StringDecoder.decode(new byte[]{}, 70), sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs the URL's decoded query parameters and appends the signature as a new parameter. If
     * signing or appending throws, the URL is returned unchanged.
     */
    public static String processUrl(String url) {
        String sign = url;
        HashMap<String, String> urlParValues = parseUrlParams(url, true);
        try {
            String sign1 = Signer.makeSign(StringDecryptor.decrypt2(new byte[]{}, 59), url, urlParValues);
            VADLog.d(StringDecryptor.decrypt2(new byte[]{}, 5), StringDecryptor.decrypt2(new byte[]{}, 17) + sign1);
            sign = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 122), sign1);
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
            return sign;
        }
    }

    /**
     * Both branches build url + joiner + action + second joiner + encoded sequence. Whether url
     * contains the decoded marker decides which joiner strings are used. Only sequence is
     * URL-encoded; action is appended as given, and a null url would throw.
     */
    public static String appendQueryParam(String url, String action, String sequence) {
        if (url.contains(StringDecoder.decode(new byte[]{}, 76))) {
            return url + StringDecryptor.decrypt2(new byte[]{}, 33) + action + StringDecryptor.decrypt2(new byte[]{}, 1) + paramsEncode(sequence);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append(StringDecoder.decode(new byte[]{}, 226));
        stringBuilder.append(action);
        stringBuilder.append(StringDecoder.decode(new byte[]{}, 102));
        stringBuilder.append(paramsEncode(sequence));
        return stringBuilder.toString();
    }

    /**
     * Delegates with shakeData set to null.
     */
    public static String defineReplace(String api, long aid, int type, float start_time, float end_time, float downX, float downY, float upX, float upY, float mWidth, float mHeight, String ticket) {
        return defineReplace(api, aid, type, start_time, end_time, downX, downY, upX, upY, mWidth, mHeight, null, ticket);
    }

    /**
     * Delegates with mode 1 and empty extra values, so the mode-2 block is skipped.
     */
    public static String defineReplace(String api, long aid, int type, float start_time, float end_time, float downX, float downY, float upX, float upY, float mWidth, float mHeight, ShakeData shakeData, String ticket) {
        return defineReplace(api, aid, type, start_time, end_time, downX, downY, upX, upY, mWidth, mHeight, shakeData, 1, "", "", "", "", ticket);
    }

    /**
     * Each placeholder is replaced only when it is present, and String.replace swaps every
     * occurrence. Each replacement works on the result of the step before it. aid, type, mode and
     * the extra values are URL-encoded. Coordinates, times and sizes go in raw through
     * String.valueOf, so downX 12.5f becomes "12.5".
     */
    public static String defineReplace(String api, long aid, int type, float start_time, float end_time, float downX, float downY, float upX, float upY, float mWidth, float mHeight, ShakeData shakeData, int mode, String firstValue, String secondValue, String thirdValue, String fourthValue, String ticket) {
        String result = api;
        // the extra values are only substituted in mode 2
        if (mode == 2) {
            if (api.contains(StringDecoder.decode(new byte[]{}, 55))) {
                result = api.replace(StringDecryptor.decrypt2(new byte[]{}, 198), paramsEncode(String.valueOf(mode)));
            }
            if (result.contains(StringDecoder.decode(new byte[]{}, 154))) {
                result = result.replace(StringDecoder.decode(new byte[]{}, 90), paramsEncode(firstValue));
            }
            if (result.contains(StringDecoder.decode(new byte[]{}, 107))) {
                result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 123), paramsEncode(secondValue));
            }
            if (result.contains(StringDecoder.decode(new byte[]{}, 132))) {
                result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 187), paramsEncode(thirdValue));
            }
            if (result.contains(StringDecoder.decode(new byte[]{}, 66))) {
                result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 222), paramsEncode(fourthValue));
            }
        }
        if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 119))) {
            result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 119), paramsEncode(String.valueOf(aid)));
        }
        if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 145))) {
            // The IP from PrivacyHelper is inserted without URL encoding.
            result = result.replace(StringDecoder.decode(new byte[]{}, 73), PrivacyHelper.from().getVivoIp());
        }
        if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 46))) {
            result = result.replace(StringDecoder.decode(new byte[]{}, 68), paramsEncode(String.valueOf(type)));
        }
        if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 83))) {
            result = result.replace(StringDecoder.decode(new byte[]{}, 143), String.valueOf(downX));
        }
        if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 54))) {
            result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 146), String.valueOf(downY));
        }
        if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 176))) {
            result = result.replace(StringDecoder.decode(new byte[]{}, 238), String.valueOf(start_time));
        }
        if (result.contains(StringDecoder.decode(new byte[]{}, 209))) {
            result = result.replace(StringDecoder.decode(new byte[]{}, 101), String.valueOf(end_time));
        }
        if (result.contains(StringDecoder.decode(new byte[]{}, 214))) {
            result = result.replace(StringDecoder.decode(new byte[]{}, 26), String.valueOf(upX));
        }
        if (result.contains(StringDecoder.decode(new byte[]{}, 91))) {
            result = result.replace(StringDecoder.decode(new byte[]{}, 2), String.valueOf(upY));
        }
        if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 57))) {
            result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 229), String.valueOf(mWidth));
        }
        if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 174))) {
            result = result.replace(StringDecoder.decode(new byte[]{}, 43), String.valueOf(mHeight));
        }
        // When shakeData is present, five shake fields are substituted. Without it, one
        // placeholder is replaced by "false".
        if (shakeData != null) {
            if (result.contains(StringDecoder.decode(new byte[]{}, 206))) {
                result = result.replace(StringDecoder.decode(new byte[]{}, 26), String.valueOf(shakeData.isShakeType()));
            }
            if (result.contains(StringDecoder.decode(new byte[]{}, 213))) {
                result = result.replace(StringDecoder.decode(new byte[]{}, 242), String.valueOf(shakeData.getCfgSpeed()));
            }
            if (result.contains(StringDecoder.decode(new byte[]{}, 189))) {
                result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 114), String.valueOf(shakeData.getCfgAngle()));
            }
            if (result.contains(StringDecryptor.decrypt2(new byte[]{}, 51))) {
                result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 99), String.valueOf(shakeData.getSensorSpeed()));
            }
            if (result.contains(StringDecoder.decode(new byte[]{}, 33))) {
                result = result.replace(StringDecryptor.decrypt2(new byte[]{}, 21), String.valueOf(shakeData.getSensorAngle()));
            }
        } else if (result.contains(StringDecoder.decode(new byte[]{}, 172))) {
            result = result.replace(StringDecoder.decode(new byte[]{}, 255), String.valueOf(false));
        }
        // The ticket is inserted unencoded, and only when it is non-empty; otherwise its
        // placeholder stays in the returned URL.
        return result.contains(StringDecoder.decode(new byte[]{}, 121)) && !TextUtils.isEmpty(ticket)
                ? result.replace(StringDecryptor.decrypt2(new byte[]{}, 39), ticket) : result;
    }

    /**
     * Encodes the string's default-charset bytes with NO_WRAP, so no line breaks are added, then
     * builds the result with a decoded charset name. Any failure, including a null param, is
     * logged and the input is returned unchanged.
     */
    public static String paramsBase64(String param) {
        try {
            byte[] encoded = Base64.encode(param.getBytes(), Base64.NO_WRAP);
            return new String(encoded, StringDecoder.decode(new byte[]{}, 250));
        } catch (Exception e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 14), StringDecryptor.decrypt2(new byte[]{}, 253), e);
            return param;
        }
    }

    /**
     * If encoding fails, for example on null or an unsupported charset name, the value is returned
     * unencoded and the failure is only logged.
     */
    public static String paramsEncode(String param) {
        try {
            return URLEncoder.encode(param, StringDecoder.decode(new byte[]{}, 134));
        } catch (Exception e) {
            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 214), StringDecoder.decode(new byte[]{}, 213), e);
            return param;
        }
    }

    /**
     * Empty input gives an empty map. If the decoded marker is present, only the segment at index
     * 1 of the split is kept. When nothing follows the marker, that index throws, the text becomes
     * "", and the error branch logs and returns an empty map. String.split treats each decoded
     * token as a regular expression.
     */
    public static HashMap parseUrlParams(String url, boolean isDecode) {
        HashMap<String, String> map = new HashMap();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        if (url.contains(StringDecryptor.decrypt2(new byte[]{}, 93))) {
            try {
                url = url.split(StringDecoder.decode(new byte[]{}, 16))[1];
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }
        }
        if (!TextUtils.isEmpty(url) && url.contains(StringDecryptor.decrypt2(new byte[]{}, 91))) {
            String[] fieldStrs = url.split(StringDecoder.decode(new byte[]{}, 229));
            int length = fieldStrs.length;
            int i = 0;
            while (i < length) {
                // A field that splits into one element is stored with an empty value. A field with
                // more than two parts keeps only the second part. When a name repeats, the later
                // field wins.
                String[] fieldNameAndValue = fieldStrs[i].split(StringDecryptor.decrypt2(new byte[]{}, 73));
                if (fieldNameAndValue.length > 1) {
                    if (TextUtils.isEmpty(fieldNameAndValue[1])) {
                        fieldNameAndValue[1] = "";
                    }
                    String value = fieldNameAndValue[1];
                    // If decoding throws, the raw undecoded value is stored.
                    if (isDecode) {
                        try {
                            value = URLDecoder.decode(value, StringDecryptor.decrypt2(new byte[]{}, 132));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    map.put(fieldNameAndValue[0], value);
                } else if (fieldNameAndValue.length == 1) {
                    map.put(fieldNameAndValue[0], "");
                }
                i++;
            }
        } else {
            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 97), StringDecoder.decode(new byte[]{}, 117));
        }
        return map;
    }

    /**
     * Returns its input unchanged.
     */
    public static String getDecryptEntity(String input) {
        return input;
    }

    /**
     * Looks up a decoded header name; the HashMap lookup is case-sensitive. The header value is
     * split, the first segment is skipped, and each later segment is trimmed and split into
     * exactly two parts. The first part-pair whose name matches returns its value. If the header
     * is missing or nothing matches, defaultCharset is returned.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get(StringDecoder.decode(new byte[]{}, 116));
        if (contentType != null) {
            String[] params = contentType.split(StringDecoder.decode(new byte[]{}, 78));
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split(StringDecryptor.decrypt2(new byte[]{}, 160));
                if (pair.length == 2 && pair[0].equals(StringDecoder.decode(new byte[]{}, 210))) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /**
     * Installs a socket factory from an SSLContext for a decoded protocol name. Passing nulls to
     * init makes JSSE use the default key managers, trust managers and SecureRandom. Any failure
     * is caught and leaves the connection's existing factory in place. Call this before
     * connecting, since the factory is used when the connection is opened.
     */
    public static void defaultSSL12(HttpsURLConnection urlConnection) {
        try {
            SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode(new byte[]{}, 103));
            sslContext.init(null, null, null);
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
        }
    }
}
