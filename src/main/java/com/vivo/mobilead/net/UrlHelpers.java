/*
 * Builds and edits request URLs and their parameter maps. addParam appends one URL-encoded
 * key/value pair. When the value carries extra separated parameters, addParam parses them with
 * parseParams and passes them to addParams, which calls addParam again for each entry, so the two
 * recurse. getUriQueryMap splits a query string back into a map, and getNeedEncrParams copies out
 * only the chosen keys. appendGreneralInfomation fills a caller's map with OS, app, network and
 * identifier values taken from Build, CommonParamUtils, PrivacyHelper and FPSetting.
 */
package com.vivo.mobilead.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.Device;
import com.vivo.mobad.BuildConfig;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.CommonParamUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.VADLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class UrlHelpers {
    private static final String PARAM_PATTERN = StringDecoder.decode(new byte[]{}, 16);
    /**
     * Empty key list, which getNeedCiperKeys returns as this same array instance rather than a
     * copy.
     */
    private static String[] needCiperKeys = {};

    /**
     * 取出需要加密的参数
     *
     * @param map      原始参数
     * @param needKeys 需要加密的参数
     * @return 需要加密的参数
     */
    public static Map<String, String> getNeedEncrParams(Map<String, String> map, String[] needKeys) {
        // A fresh map is always returned, so null, empty or non-matching input gives an empty map
        // and never null; because the check uses containsKey, a key mapped to null is copied with
        // a null value.
        Map<String, String> encrParams = new HashMap<String, String>();
        if (map != null && !map.isEmpty() && needKeys != null && needKeys.length > 0) {
            for (String key : needKeys) {
                if (map.containsKey(key)) {
                    encrParams.put(key, map.get(key));
                }
            }
        }

        // The picked entries are logged only in debug builds.
        if (BuildConfig.DEBUG) {
            VADLog.w(StringDecryptor.decrypt2(new byte[]{}, 151), StringDecryptor.decrypt2(new byte[]{}, 167) + map2LogString(encrParams));
        }

        return encrParams;
    }

    public static HashMap<String, String> getUriQueryMap(String query) {
        HashMap<String, String> queries = new HashMap<String, String>();
        // A null or empty query yields an empty map.
        if (!TextUtils.isEmpty(query)) {
            String[] querySplits = query.split(StringDecoder.decode(new byte[]{}, 228));
            // Keeps the part after the first separator when there is one, and otherwise treats the
            // whole string as the pairs; any pieces past the second are dropped.
            String queryValuePaires = querySplits.length > 1 ? querySplits[1] : querySplits [0];
            String[] queryParisSplits = queryValuePaires.split(StringDecoder.decode(new byte[]{}, 150));
            for (String param : queryParisSplits) {
                // Each pair is split again. A piece with no value, or with an empty value that
                // split drops as a trailing empty string, maps to an empty string. Pieces past the
                // second are ignored, and a repeated key keeps its last value.
                String[] keyValues = param.split(StringDecryptor.decrypt2(new byte[]{}, 183));
                if (keyValues.length > 1) {
                    queries.put(keyValues[0], keyValues[1]);
                } else {
                    queries.put(keyValues[0], "");
                }
            }
        }
        return queries;
    }

    /**
     * Joins entries as key, separator, value, and adds the entry separator only between entries (i
     * < size-1), so three entries get two separators; a null map gives an empty string.
     */
    private static String map2LogString(Map<String, String> map) {
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            int size = map.size();
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey());
                sb.append(StringDecoder.decode(new byte[]{}, 91));
                sb.append(entry.getValue());
                if (i < (size-1)) {
                    sb.append(StringDecryptor.decrypt2(new byte[]{}, 202));
                }
                i++;
            }
            return sb.toString();
        }
        return "";
    }

    public static String[] getNeedCiperKeys() {
        return needCiperKeys;
    }

    public static String addParam(String url, String key, String value) {
        // A null or empty key leaves the url untouched.
        if (TextUtils.isEmpty(key)) {
            return url;
        }

        String[] subs = null;
        // Null or blank values skip splitting and go straight to addParamImpl.
        if (value != null && value.trim().length() > 0) {
            subs = value.split(StringDecryptor.decrypt2(new byte[]{}, 224));
        }

        // the first part is the value, the rest holds further parameters
        if (subs != null && subs.length > 1) {
            // The substring drops the first piece plus the one character after it, and parseParams
            // reads the rest. Those pairs are appended after the first pair, and each of their
            // values passes back through addParam, where it may split again.
            Map<String, String> map = parseParams(value.substring(subs[0].length() + 1));
            return addParams(addParamImpl(url, key, subs[0]), map);
        }
        return addParamImpl(url, key, value);
    }

    private static String addParamImpl(String url, String key, String value) {
        // Appends a separator, the encoded key, another separator and the encoded value. If
        // encoding fails, the raw text is used, and a null value is concatenated as the text null.
        if (key == null) {
            return url;
        }
        try {
            key = URLEncoder.encode(key, StringDecoder.decode(new byte[]{}, 186));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (value != null) {
                value = URLEncoder.encode(value, StringDecoder.decode(new byte[]{}, 13));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url + StringDecryptor.decrypt2(new byte[]{}, 97) + key + StringDecryptor.decrypt2(new byte[]{}, 143) + value;
    }

    public static String addParams(String url, Map<String, String> params) {
        // A null url or null map returns the url unchanged, without the final rewrite below.
        if (url == null || params == null) {
            return url;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            // Entries with null keys are skipped, and appending follows the map's iteration order,
            // which for a HashMap is not insertion order.
            if (key != null) {
                url = addParam(url, key, value);
            }
        }
        // If the marker text is absent, the first match of a pattern is rewritten once;
        // replaceFirst treats its first argument as a regular expression.
        if (url.contains((StringDecoder.decode(new byte[]{}, 213)))) {
            return url;
        }
        url = url.replaceFirst(StringDecoder.decode(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 194));
        return url;
    }

    private static Map<String, String> parseParams(String params) {
        Map<String, String> map = new HashMap<String, String>();
        // Blank or null input gives an empty map.
        if (params == null || params.trim().length() <= 0) {
            return map;
        }

        Matcher matcher = Pattern.compile(StringDecoder.decode(new byte[]{}, 60)).matcher(params);

        // Each match contributes group 1 as the key and group 2 as the value, and a later match
        // with the same key overwrites the earlier one.
        while (matcher.find()) {
            map.put(matcher.group(1), matcher.group(2));
        }

        return map;
    }

    /**
     * Adds entries to urlParams in place and overwrites any same keys already there. Free-text
     * values go through encode, while several others are stored exactly as returned. The whole
     * body sits in one try, so an exception stops the filling but keeps every entry already put.
     */
    public static void appendGreneralInfomation(Map<String, String> urlParams) {
        if (urlParams == null) {
            return;
        }
        try {
            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 94), encode(Build.VERSION.RELEASE));
            int vSDK = Build.VERSION.SDK_INT;
            urlParams.put(StringDecoder.decode(new byte[]{}, 172), encode(String.valueOf(vSDK)));
            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 228), encode(String.valueOf(android.os.Build.MANUFACTURER)));
            urlParams.put(StringDecoder.decode(new byte[]{}, 88), encode(String.valueOf(System.currentTimeMillis())));
            urlParams.put(StringDecoder.decode(new byte[]{}, 158), Device.getProductName());
            // App, network, screen, battery and system values are added only when the helper holds
            // a context.
            Context context = VivoAdHelper.from().getContext();

            if (context != null) {
                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 96), encode(String.valueOf(CommonParamUtils.getInstance(context).getAppVersion())));
                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 134), encode(String.valueOf(CommonParamUtils.getInstance(context).getAppVersionName())));
                urlParams.put(StringDecoder.decode(new byte[]{}, 143), encode(CommonParamUtils.getInstance(context).getAppPackageName()));
                urlParams.put(StringDecoder.decode(new byte[]{}, 101), String.valueOf(CommonParamUtils.getInstance(context).getAppstoreVersion()));
                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 4), String.valueOf(CommonParamUtils.getInstance(context).getGameCenterVersion()));

                String netType = encode(String.valueOf(PrivacyHelper.from().getVivoConnectType()));
                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 165), netType);
                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 161), encode(CommonParamUtils.getInstance(context).getScreensize()));
                urlParams.put(StringDecoder.decode(new byte[]{}, 252), PrivacyHelper.from().getVivoCarrier());

                String language = CommonParamUtils.getInstance(context).getLanguage();
                // Language and mac entries are added only when non-empty.
                if (!TextUtils.isEmpty(language)) {
                    urlParams.put(StringDecoder.decode(new byte[]{}, 214), encode(language));
                }

                String vivomac = PrivacyHelper.from().getVivoMac();
                if (!TextUtils.isEmpty(vivomac)) {
                    urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 117), encode(vivomac));
                }

                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 21), CommonParamUtils.getInstance(context).getBatteryLevel());

                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 34), String.valueOf(CommonParamUtils.getInstance(context).getElapsedTime()));

                urlParams.put(StringDecoder.decode(new byte[]{}, 52), String.valueOf(CommonParamUtils.getInstance(context).getScreenBrightness()));

                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 180), CommonParamUtils.getInstance(context).getSysVersion());


            }

            // Fixed values, added whether or not a context exists.
            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 136), String.valueOf(6110));
            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 214));
            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 63), String.valueOf(3));
            // The key's own text is also stored as its value.
            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 53), StringDecryptor.decrypt2(new byte[]{}, 53));
            urlParams.put(StringDecoder.decode(new byte[]{}, 221), encode(String.valueOf(VivoAdHelper.from().getAppId())));

            String imei = "";
            // Without a context the IMEI stays empty, so it always takes the generated fallback
            // below.
            if (context != null) {
                imei = PrivacyHelper.from().getVivoImei();
            }
            // no usable IMEI: fall back to a generated one and report whether the permission is granted
            if (TextUtils.isEmpty(imei) || StringDecryptor.decrypt2(new byte[]{}, 158).equals(imei)) {
                imei = FPSetting.getInstance().getGenerateIMEI();
                if (context != null) {
                    boolean havePermission;
                    // From API 23 the check uses checkSelfPermission; older levels call
                    // checkPermission with this process's pid and uid.
                    if (vSDK >= Build.VERSION_CODES.M) {
                        havePermission = (context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 205))
                                == PackageManager.PERMISSION_GRANTED);
                    } else {
                        havePermission = (context.checkPermission(StringDecryptor.decrypt2(new byte[]{}, 73), Process.myPid(),
                                Process.myUid()) == PackageManager.PERMISSION_GRANTED);
                    }
                    // Reported as 1 when granted and 0 otherwise; this entry is written only on
                    // the fallback path and only with a context.
                    int hasPermission = 0;
                    if (havePermission) {
                        hasPermission = 1;
                    }
                    urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 23), String.valueOf(hasPermission));
                }
            }
            // The IMEI entry is always written, holding either the device value or the generated
            // one.
            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 56), encode(imei));

            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 213), encode(PrivacyHelper.from().getVivoAndroidId()));

            if (!TextUtils.isEmpty(String.valueOf(DeviceInfo.getPPI()))) {
                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 173), String.valueOf(DeviceInfo.getPPI()));
            }
            String mncmcc = PrivacyHelper.from().getVivoMncmcc();
            // Added only when non-empty.
            if (!TextUtils.isEmpty(mncmcc)) {
                urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 207), mncmcc);
            }
            String vivoLocation = PrivacyHelper.from().getVivoLocation();
            if (!TextUtils.isEmpty(vivoLocation)) {
                urlParams.put(StringDecoder.decode(new byte[]{}, 196),encode(vivoLocation));
                // The coordinate time is added alongside the location only when both a location
                // and a context exist.
                if (context != null) {
                    urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 19),String.valueOf(CommonParamUtils.getInstance(context).getCoordTime()));

                }
            }

            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 155),PrivacyHelper.from().getVivoOaid());
            urlParams.put(StringDecoder.decode(new byte[]{}, 62), PrivacyHelper.from().getVivoVaid());
            urlParams.put(StringDecoder.decode(new byte[]{}, 132), String.valueOf(PrivacyHelper.from().getVivoOaidStatus()));

            urlParams.put(StringDecryptor.decrypt2(new byte[]{}, 240), String.valueOf(PrivacyHelper.from().getPersonalRecommend()));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes with URLEncoder, and any exception leaves the value as given.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, StringDecoder.decode(new byte[]{}, 183));
        } catch (Exception e) {

        }
        return value;
    }


}
