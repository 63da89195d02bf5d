/*
 * Query helpers for the SDK's request addresses. appendParams adds pairs to an address,
 * getUriQueryMap reads them back, and getPureUrl strips the query and fragment. The other two
 * methods add the package parameters to a map and turn a map into a signature pair. The signature
 * comes from UrlSigner with the stored application context.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.unionsdk.AppContextHolder;
import com.vivo.unionsdk.url.UrlSigner;

import java.util.HashMap;
import java.util.Map;

/** Builds and reads the query part of the SDK's addresses. */
public class UrlHelpers {
    public static String appendParams(String url, Map<String, String> params) {
        // A null address, a null map or an empty map returns the address unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null keys or values are skipped, and appendQueryParameter encodes each pair. An
            // existing query is kept, so a repeated name appears twice.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    public static Map<String, String> getUriQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            // For a repeated name, getQueryParameter gives the first decoded value, so "?a=1&a=2"
            // maps a to "1".
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** The address without its query and fragment. */
    public static String getPureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /** Adds the device and app parameters that the account requests carry. */
    public static void appendAccountGeneralParams(Context context, Map<String, String> params) {
        params.put("pkgName", context.getPackageName());
        params.put("appVersion", Helpers.formatPackageVersion(context));
    }

    /** The signature parameter of a POST request as {key, value}; empty when there is none. */
    public static String[] getSignParamForPostRequest(Map<String, String> params) {
        // The signer gets a copy, so nothing it does to the map reaches the caller. When no
        // signature comes back, the result is an empty array, so callers must check its length
        // before reading it.
        String sign = UrlSigner.buildSignedQuery(AppContextHolder.getContext(), new HashMap<>(params));
        if (TextUtils.isEmpty(sign)) {
            return new String[0];
        }
        return new String[] {"sign", sign};
    }
}
