/*
 * Manages WebView cookies for SDK web pages through Android's CookieManager. setLoginCookies reads
 * the existing cookies of a whitelisted URL and pulls out two named values. It then writes back a
 * map from buildCookieMap: encoded device ids, model, those two values, a boot-relative timestamp,
 * and a signature from UrlSigner. setCommonCookies adds OS, package, channel and device-type
 * values and writes them to a fixed decoded URL. parseAccountInfo and parseOrderInfo work the
 * other way, splitting a page's cookie header into a map and building a ChannelInfo or a
 * PushMessage from it. clearAllCookies and getCookie2 are thin wrappers over CookieManager.
 */
package com.vivo.unionsdk.url;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.AppConfig;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.config.ExtendedIdInfo;
import com.vivo.unionsdk.pay.ChannelInfo;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class WebCookieUtils {

    public static boolean setLoginCookies(Context context, String webUrl) {
        // Returns false for a null context, a URL that fails UrlWhitelist, or a URL with no
        // existing cookies. A true result means the rebuilt cookie map has been written.
        if (context == null || !UrlWhitelist.isTrustedUrl(webUrl)) {
            return false;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(webUrl);
        if (TextUtils.isEmpty(cookieStr)) {
            return false;
        } else {
            String oauthCode = "";
            String phoneToken = "";
            // The header is split into pairs by one decoded separator, then each pair into name
            // and value by another. Only pairs with exactly two parts count, so a value that
            // contains the second separator is ignored. A later match overwrites an earlier one.
            String[] split = cookieStr.split(StringDecryptor.decrypt2(new byte[]{}, 109));
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    String[] infos = s.split(StringDecoder.decode(new byte[]{}, 153));
                    if (infos.length == 2) {
                        if (TextUtils.equals(infos[0].trim(), StringDecryptor.decrypt2(new byte[]{}, 53))) {
                            oauthCode = infos[1];
                        } else if (TextUtils.equals(infos[0].trim(), StringDecoder.decode(new byte[]{}, 162))) {
                            phoneToken = infos[1];
                        }
                    }
                }
            }
            // Cookies go to a fixed decoded URL when webUrl contains a decoded marker, and
            // otherwise to webUrl itself.
            writeCookies(webUrl.contains(StringDecryptor.decrypt2(new byte[]{}, 83))
                    ? StringDecryptor.decrypt2(new byte[]{}, 63) : webUrl, buildCookieMap(context, oauthCode, phoneToken));
            return true;
        }
    }

    public static void setCommonCookies(Context context, String url) {
        if (context != null && UrlWhitelist.isTrustedUrl(url)) {
            Map<String, String> tmpMap = new HashMap();
            // When setLoginCookies succeeds, it has already written its signed map, and tmpMap
            // stays empty here. The login values are therefore not written twice. On failure, an
            // unsigned-in map is built with null codes instead.
            if (!setLoginCookies(context, url)) {
                tmpMap = buildCookieMap(context, null, null);
            }
            tmpMap.put(StringDecoder.decode(new byte[]{}, 51), String.valueOf(Build.VERSION.SDK_INT));
            tmpMap.put(StringDecoder.decode(new byte[]{}, 20), Build.VERSION.RELEASE);
            tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 205), context.getPackageName());
            // A query parameter is copied only when the URL contains a decoded marker and its
            // parsed query map has the checked key.
            if (!TextUtils.isEmpty(url) && url.contains(StringDecoder.decode(new byte[]{}, 113))) {
                Map<String, String> httpParams = UrlHelpers.getUriQueryMap(url);
                if (httpParams != null && httpParams.containsKey(StringDecoder.decode(new byte[]{}, 44))) {
                    tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 30), httpParams.get(StringDecoder.decode(new byte[]{}, 101)));
                }
            }
            // This key always carries the constant "0".
            tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 114), String.valueOf(0));
            tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 127), Helpers.formatPackageVersion(context));
            tmpMap.put(StringDecoder.decode(new byte[]{}, 28), ChannelInfoLoader.getInstance().getChannelInfo());
            tmpMap.put(StringDecoder.decode(new byte[]{}, 132), Helpers.isVivoMobile() ? StringDecryptor.decrypt2(new byte[]{}, 167) : StringDecryptor.decrypt2(new byte[]{}, 186));
            tmpMap.put(StringDecoder.decode(new byte[]{}, 102), StringDecryptor.decrypt2(new byte[]{}, 134));
            // The common cookies always go to one fixed decoded URL, whatever URL was passed in.
            writeCookies(StringDecoder.decode(new byte[]{}, 21), tmpMap);
        }
    }

    public static ChannelInfo parseAccountInfo(String GameUrl) {
        // parseCookies never returns null, so any missing cookie simply becomes a null field in
        // the ChannelInfo.
        Map<String, String> cookiesMap = parseCookies(GameUrl);
        String userName = cookiesMap.get(StringDecoder.decode(new byte[]{}, 195));
        String uuid = cookiesMap.get(StringDecryptor.decrypt2(new byte[]{}, 212));
        String phoneNum = cookiesMap.get(StringDecoder.decode(new byte[]{}, 79));
        return new ChannelInfo(userName, uuid, phoneNum);
    }

    public static PushMessage parseOrderInfo(String GameUrl) {
        Map<String, String> cookiesMap = parseCookies(GameUrl);
        String productName = cookiesMap.get(StringDecoder.decode(new byte[]{}, 4));
        String productIcon = cookiesMap.get(StringDecoder.decode(new byte[]{}, 239));
        String price = cookiesMap.get(StringDecoder.decode(new byte[]{}, 153));
        String action = cookiesMap.get(StringDecoder.decode(new byte[]{}, 45));
        String packageName = cookiesMap.get(StringDecryptor.decrypt2(new byte[]{}, 38));
        StringBuilder logBuilder = new StringBuilder();
        // The assembled order fields are written to the debug log before the message is built.
        logBuilder.append(StringDecryptor.decrypt2(new byte[]{}, 12)).append(price).append(StringDecryptor.decrypt2(new byte[]{}, 131)).append(productIcon).append(StringDecryptor.decrypt2(new byte[]{}, 51)).append(action).append(StringDecryptor.decrypt2(new byte[]{}, 30)).append(productName);
        String result = logBuilder.toString();
        LOG.d(StringDecoder.decode(new byte[]{}, 217), result);
        PushMessage message = new PushMessage();
        message.setActionUrl(action);
        message.setContent(price);
        message.setImageUrl(productIcon);
        message.setTitle(productName);
        if (!TextUtils.equals(packageName, price)) {
            message.setPackageName(packageName);
        }
        return message;
    }

    private static HashMap<String, String> buildCookieMap(Context context, String oauthCode, String phoneToken) {
        HashMap<String, String> tmpMap = new HashMap();
        // Order matters here. UrlSigner.buildSignedQuery signs the map as it stands, with device
        // ids, model, token, code and timestamp, before the signature entry itself is added.
        putDeviceIds(tmpMap, context);
        String str = AppConfig.encode(Device.getProductName());
        tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 7), str);
        str = AppConfig.encode(phoneToken);
        tmpMap.put(StringDecoder.decode(new byte[]{}, 239), str);
        str = AppConfig.encode(oauthCode);
        tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 224), str);
        // elapsedRealtime is milliseconds since boot, so this timestamp is not wall-clock time.
        str = AppConfig.encode(String.valueOf(SystemClock.elapsedRealtime()));
        tmpMap.put(StringDecoder.decode(new byte[]{}, 173), str);
        str = UrlSigner.buildSignedQuery(context, tmpMap);
        tmpMap.put(StringDecoder.decode(new byte[]{}, 126), str);
        return tmpMap;
    }

    private static Map<String, String> parseCookies(String url) {
        String cookieUrl = CookieManager.getInstance().getCookie(url);
        Map<String, String> cookiesMap = new HashMap();
        // With no cookies for the URL, the method returns an empty map rather than null. Names are
        // trimmed but values are kept as they are.
        if (TextUtils.isEmpty(cookieUrl)) {
            return cookiesMap;
        } else {
            String[] split = cookieUrl.split(StringDecoder.decode(new byte[]{}, 185));
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    String[] items = s.split(StringDecryptor.decrypt2(new byte[]{}, 60));
                    if (items.length == 2) {
                        cookiesMap.put(items[0].trim(), items[1]);
                    }
                }
            }
            return cookiesMap;
        }
    }

    private static void putDeviceIds(HashMap<String, String> tmpMap, Context context) {
        // Device ids are added only from API 28 on. An AAID is added only when the ids object is
        // an ExtendedIdInfo; otherwise an empty entry is written. When no ids are available, two
        // empty entries are written.
        if (Build.VERSION.SDK_INT >= 28) {
            IdInfo avalidIds = Device.getDeviceAvalidIds(context);
            if (avalidIds != null) {
                if (avalidIds instanceof ExtendedIdInfo) {
                    String aaid = AppConfig.encode(((ExtendedIdInfo) avalidIds).getAaid());
                    tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 138), aaid);
                } else {
                    tmpMap.put(StringDecoder.decode(new byte[]{}, 222), "");
                }

                tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 219), AppConfig.encode(avalidIds.getVaid()));
            } else {
                tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 238), "");
                tmpMap.put(StringDecryptor.decrypt2(new byte[]{}, 157), "");
            }
        }

        // The IMEI is added only when the context is non-null, a boolean in the default
        // SharedPreferences is true, and the API level is below 29.
        if (context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringDecryptor.decrypt2(new byte[]{}, 106), false) && Build.VERSION.SDK_INT < 29) {
            String encodeImei = AppConfig.encode(Device.getImei(context));
            tmpMap.put(StringDecoder.decode(new byte[]{}, 53), encodeImei);
        }

    }

    private static void writeCookies(String url, Map<String, String> cookiesMap) {
        // Nothing is written for a null URL or a null or empty map. Each entry is set with a
        // separate setCookie call, formatted as key, decoded separator, value, then a decoded
        // suffix.
        if (url != null && cookiesMap != null && cookiesMap.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Map.Entry<String, String> entry : cookiesMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                cookieManager.setCookie(url, key + StringDecoder.decode(new byte[]{}, 140) + value + StringDecoder.decode(new byte[]{}, 157));
            }

        }
    }

    @TargetApi(21)
    public static void clearAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Uses removeAllCookies(null) from API 21 on and the older removeAllCookie below that.
        // flush then persists the cleared state to storage.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

        cookieManager.flush();
    }

    public static String getCookie2(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Returns the raw cookie header for the URL, which is null when none is stored.
        return cookieManager.getCookie(url);
    }
}
