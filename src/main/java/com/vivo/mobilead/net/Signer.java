/*
 * Builds a request signature: makeSign joins the upper-cased secret, the URL path and a canonical
 * query string, separated by carriage-return characters, and hashes the result with MD5Utils.MD5.
 * getQueryString makes the parameter part deterministic by sorting keys, URL-encoding non-empty
 * values and appending a fixed decrypted suffix.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.util.VADLog;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class Signer {

    /**
     * 默认编码
     */
    public static final String DEFAULT_ENCODING = null;


    public static final String DEFAULT_SIGNKEY = null;

    private static final String KEY = null;

    private static final String APP_SECRET = null;

    public static final char CARRIAGE = 13;

    private static final String TAG = null;

    private static String getQueryString(Map<String, String> paramap)
            throws Exception {
        // TreeMap orders keys in natural String order, so {b=2, a=1} always yields a before b; a
        // null key throws NullPointerException here.
        SortedMap<String, String> localMap = new TreeMap<String, String>();
        StringBuilder localStringBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, String> localEntry : paramap.entrySet()) {
                String encodeVal;
                // Empty values skip encoding; a null value is kept as it is, and StringBuilder
                // later appends it as the text "null".
                if (TextUtils.isEmpty(localEntry.getValue())) {
                    encodeVal = localEntry.getValue();
                } else {
                    encodeVal = URLEncoder.encode(localEntry.getValue(), StringDecoder.decode(new byte[]{}, 203));
                }
                localMap.put(localEntry.getKey(), encodeVal);
            }
            for (Map.Entry<String, String> localEntry : localMap
                    .entrySet()) {
                // The separator goes only between pairs, never before the first one.
                if (localStringBuilder.length() > 0) {
                    localStringBuilder.append(StringDecryptor.decrypt2(new byte[]{}, 198));
                }
                localStringBuilder.append(localEntry.getKey());
                localStringBuilder.append(StringDecoder.decode(new byte[]{}, 88));
                localStringBuilder.append(localEntry.getValue());
            }
            // This fixed suffix is appended even when the map is empty.
            localStringBuilder.append(StringDecryptor.decrypt2(new byte[]{}, 32));
            localStringBuilder.append(StringDecoder.decode(new byte[]{}, 17));
            localStringBuilder.append(StringDecoder.decode(new byte[]{}, 73));
            localStringBuilder.append(StringDecryptor.decrypt2(new byte[]{}, 151));
        } catch (UnsupportedEncodingException e) {
            throw new Exception(e);
        }
        return localStringBuilder.toString();
    }

    /**
     * 生成签名
     */
    public static String makeSign(String appSecret, String url, Map<String, String> requestParams)
            throws Exception {
        URL urlObject = new URL(url);
        VADLog.d(StringDecryptor.decrypt2(new byte[]{}, 112), StringDecryptor.decrypt2(new byte[]{}, 15) + urlObject.getPath());
        StringBuilder sb = new StringBuilder();
        sb.append(appSecret.toUpperCase()).append(CARRIAGE).append(urlObject.getPath()).append(CARRIAGE).append(getQueryString(requestParams));
        return MD5Utils.MD5(sb.toString());
    }

}
