/*
 * Wraps the GDT ad SDK: init passes the app id straight to GDTAdSdk.init, and getSdkToken gathers
 * bidding parameters into a string map.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.vivo.mobilead.manager.StrategyManager;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 代理厂商SDK初始化
 * 优量汇SDK的初始化和bidding需要在 GDTAdManager管理下，所以进行统一管理
 *
 */
public class GDTAdManagerHolder {

    /**
     * 调用厂商SDK的init进行初始化
     *
     * @param appid 代理厂商的appId
     */
    public static void init(Context context, String appid) {
        GDTAdSdk.init(context, appid);
    }


    /**
     * 获取厂商sdk的竞价token
     *
     * @param appid 代理厂商的appId
     */
    public static Map<String, String> getSdkToken(String appid) {
        Map<String, String> params = new HashMap<String, String>();

        // Four keys are seeded with empty values first, so an empty appid or a failing SDK call
        // still returns a map holding them.
        params.put(StringDecryptor.decrypt2(new byte[]{}, 237), "");
        params.put(StringDecoder.decode(new byte[]{}, 241), "");
        params.put(StringDecryptor.decrypt2(new byte[]{}, 101), "");
        params.put(StringDecoder.decode(new byte[]{}, 155), "");
        if (TextUtils.isEmpty(appid)) {
            return params;
        }
        // Values come from the SDK's ad manager and from StrategyManager. If any call throws,
        // entries already added stay and the remaining puts are skipped.
        try {
            params.put(StringDecryptor.decrypt2(new byte[]{}, 90), GDTAdSdk.getGDTAdManger().getBuyerId());
            params.put(StringDecoder.decode(new byte[]{}, 224), GDTAdSdk.getGDTAdManger().getSDKInfo(appid));
            params.put(StringDecoder.decode(new byte[]{}, 61), appid);
            String tokenAppId = StrategyManager.getInstance().getGDTAppId();
            params.put(StringDecryptor.decrypt2(new byte[]{}, 6), tokenAppId);
        } catch (Exception e) {
        }
        return params;
    }
}
