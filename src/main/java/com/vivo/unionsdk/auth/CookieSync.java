/*
 * Keeps each account's cookies encrypted in storage and restores them into the WebView
 * CookieManager. saveEncryptedCookie encrypts a cookie string under the push message's routing key
 * and records that key as the last account. restoreCookies takes the account from parsed order
 * info, falling back to that last account when the routing key is empty. It then decrypts the
 * cookies, splits them into name/value pairs, sets each one and flushes. appContext is static and
 * reset by each getInstance call, so getInstance(context) must run before the other methods.
 */
package com.vivo.unionsdk.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.url.WebCookieUtils;
import com.vivo.unionsdk.utils.CookieEncryptUtil;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 *
 * 负责cookie的同步工作。
 *
 */
public class CookieSync {
    /**
     * Shared by every method, and overwritten with the latest caller's application context on each
     * getInstance call.
     */
    private static Context appContext;

    public static final class InstanceHolder {
        private static final CookieSync instance = new CookieSync();

        public static CookieSync get() {
            return instance;
        }
    }

    public static CookieSync getInstance(Context context) {
        appContext = context.getApplicationContext();
        return InstanceHolder.get();
    }

    private CookieSync() {
    }

    /**
     * 解析cookie字符串为map
     */
    private static Map<String, String> parseCookies(String cookies) {
        Map<String, String> cookieMap = new HashMap<String, String>();

        if (TextUtils.isEmpty(cookies)) {
            return cookieMap;
        }

        String[] cookieArray = cookies.split(StringDecryptor.decrypt(new byte[]{}, 207));
        for (String cookie : cookieArray) {
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }

            String[] subs = cookie.split(StringDecryptor.decrypt(new byte[]{}, 118));
            if (subs.length == 2) {
                String key = subs[0].trim();
                String value = subs[1];

                cookieMap.put(key, value);
            }
        }

        return cookieMap;
    }

    /**
     * 用当前的渠道帐号加密当前帐号的鉴权cookie
     */
    public boolean saveEncryptedCookie(PushMessage message, String cookies) {
        String account = null;
        if (message != null) {
            account = message.getRoutingKey();
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(cookies)) {
            return false;
        }
        boolean success = false;
        try {
            boolean encrypted = CookieEncryptUtil.encrypt(appContext, account, cookies);
            CookieEncryptUtil.updateLastAccount(appContext, account);
            success = encrypted;
        } catch (Exception e) {
            LOG.i(StringDecoder.decode(new byte[]{}, 227), StringDecryptor.decrypt(new byte[]{}, 207) + e.toString());
        }

        return success;
    }

    /**
     * 把解密后的cookie放到WebView中。
     */
    public void restoreCookies(SyncCallback callback) {
        if (callback == null) {
            return;
        }

        String account = null;
        PushMessage message = WebCookieUtils.parseOrderInfo(StringDecryptor.decrypt(new byte[]{}, 78));
        if (message != null) {
            account = message.getRoutingKey();
            // The fallback applies only when a message was parsed but its routing key is empty; a
            // null message leaves the account null and ends early. The fallback account is also
            // reported.
            if (TextUtils.isEmpty(account)) {
                account = CookieEncryptUtil.getLastAccount(appContext);
                LOG.i(StringDecoder.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 168) + account);

                AccountManager.getInstance().reportUserInfo(account);
            }
        }
        if (TextUtils.isEmpty(account)) {
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 102), StringDecryptor.decrypt(new byte[]{}, 139));
            callback.onFinished();
            return;
        }

        try {
            String cookies = CookieEncryptUtil.decrypt(appContext, account);
            if (!TextUtils.isEmpty(cookies)) {
                // Cookie acceptance is switched on before any cookie is set.
                CookieManager.getInstance().setAcceptCookie(true);

                Map<String, String> cookieMap = parseCookies(cookies);
                for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
                    CookieManager.getInstance().setCookie(
                            StringDecryptor.decrypt(new byte[]{}, 156),
                            entry.getKey() + StringDecoder.decode(new byte[]{}, 126) + entry.getValue()
                    );
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //5.0以后改用异步写入磁盘,这里同步一次
                    CookieManager.getInstance().flush();
                }
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 202) + e.toString());
        } finally {
            callback.onFinished();
        }
    }

    public String getLastAccount() {
        return CookieEncryptUtil.getLastAccount(appContext);
    }
}
