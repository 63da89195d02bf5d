package com.vivo.mobilead.util;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the TT ad network SDK's manager for the TT wraps. Nothing here starts that SDK (it is an
 * outside service, a stand-in on this host), so it is never ready and gives no bidding token.
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static boolean isInit() {
        return false;
    }

    public static Map<String, String> getSdkToken(String posId, int adType) {
        return new HashMap<String, String>();
    }

    public static Map<String, String> getSdkToken(AdSlot adSlot, int adType) {
        return getSdkToken(adSlot == null ? null : adSlot.getCodeId(), adType);
    }
}
