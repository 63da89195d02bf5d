/*
 * Static entry points that read configuration as a JSON string from a native method and look up
 * single keys in it. Each fetch is traced through the logger and returns an empty string until
 * SdkCore reports that initialization is done. A single static callback slot lets one listener be
 * registered and fired on demand.
 */
package com.jaltevel;

import android.text.TextUtils;

import com.cfopup.jpntiw;

import app.config.loader.Logger;
import analytics.report.SdkCore;
import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class ryvite {
    private static Callback2 callback;

    public interface Callback2 {
        void onEvent();
    }

    private ryvite() {
    }

    public static void initSdk() {
        // Delegates to jpntiw; the fetch methods below do not call this themselves.
        jpntiw.DIbPVxBd();
    }

    public static String fetchDefaultConfig() {
        return fetchConfig(StringDecoder.decode(new byte[]{}, 47));
    }

    public static String fetchConfig(String key) {
        String str = StringDecryptor.decrypt2(new byte[]{}, 178) + key;
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 95), str);
        // Before initialization, the native method is never called and callers get an empty string
        // rather than null.
        if (!SdkCore.getSdk().isInitDone()) {
            return "";
        }
        String json = FNIFGA(key);
        String str2 = StringDecoder.decode(new byte[]{}, 141) + key + StringDecoder.decode(new byte[]{}, 87) + json;
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 182), str2);
        // Null from the native side is turned into an empty string, so callers only need to test
        // for emptiness.
        return json != null ? json : "";
    }

    public static String getConfigValue(String key) {
        // The whole default configuration is fetched and parsed again on every lookup; nothing is
        // cached.
        String default1 = fetchConfig(StringDecoder.decode(new byte[]{}, 171));
        String res = "";
        // An empty config, a parse error or a missing key all leave res as an empty string, which
        // cannot be told apart from a key whose value is empty.
        if (!TextUtils.isEmpty(default1)) {
            try {
                JSONObject json = new JSONObject(default1);
                if (json.has(key)) {
                    // String.valueOf turns numbers, booleans and nested objects into their text
                    // form. For example, 5 becomes "5" and JSON null becomes "null".
                    res = String.valueOf(json.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 44) + key + StringDecoder.decode(new byte[]{}, 203) + res);
        return res;
    }

    public native static String FNIFGA(String str);

    public static void setCallback(Callback2 callback22) {
        // Replaces any earlier listener; passing null clears the slot.
        callback = callback22;
    }

    public static void notifyCallback() {
        // Copying to a local means a concurrent setCallback(null) cannot cause a null dereference
        // between the check and the call.
        Callback2 callback2 = callback;
        if (callback2 != null) {
            callback2.onEvent();
        }
    }
}
