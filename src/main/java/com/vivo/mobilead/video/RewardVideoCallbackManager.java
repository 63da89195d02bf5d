package com.vivo.mobilead.video;

import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the listeners of a reward or interstitial video ad from its wrap to the screen that shows
 * it: the wrap puts them under the ad's id (put in the screen's intent), the screen takes them.
 */
public class RewardVideoCallbackManager {
    private static final RewardVideoCallbackManager INSTANCE = new RewardVideoCallbackManager();
    private final Map<String, UnifiedVivoRewardVideoAdListener> rewardCallbacks = new ConcurrentHashMap<>();
    private final Map<String, UnifiedVivoInterstitialAdListener> interstitialCallbacks = new ConcurrentHashMap<>();
    private final Map<String, MediaListener> mediaListeners = new ConcurrentHashMap<>();
    private final Map<String, DynamicInfo> dynamicInfos = new ConcurrentHashMap<>();

    public static RewardVideoCallbackManager from() {
        return INSTANCE;
    }

    private static <T> void put(Map<String, T> map, String id, T value) {
        if (id != null && value != null) {
            map.put(id, value);
        }
    }

    public void putRewardVideoCallBack(String id, UnifiedVivoRewardVideoAdListener listener) {
        put(rewardCallbacks, id, listener);
    }

    public void putInterstitialCallBack(String id, UnifiedVivoInterstitialAdListener listener) {
        put(interstitialCallbacks, id, listener);
    }

    public void putMediaListener(String id, MediaListener listener) {
        put(mediaListeners, id, listener);
    }

    public void putDynamicInfo(String id, DynamicInfo info) {
        put(dynamicInfos, id, info);
    }

    /** The screen takes the listeners of its ad (they are dropped here). */
    public UnifiedVivoRewardVideoAdListener takeRewardVideoCallBack(String id) {
        return id == null ? null : rewardCallbacks.remove(id);
    }

    public UnifiedVivoInterstitialAdListener takeInterstitialCallBack(String id) {
        return id == null ? null : interstitialCallbacks.remove(id);
    }

    public MediaListener takeMediaListener(String id) {
        return id == null ? null : mediaListeners.remove(id);
    }

    public DynamicInfo takeDynamicInfo(String id) {
        return id == null ? null : dynamicInfos.remove(id);
    }
}
