// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk, an outside service not on this host): its entry; its manager loads no ad and says so through each listener's onError, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    public static final int NO_AD = 20001;
    public static final String NO_AD_MSG = "no ad: this ad network's SDK is a stand-in here";
    private static final TTAdNative AD_NATIVE = new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
            fail(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            fail(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            fail(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            fail(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            fail(() -> listener.onError(NO_AD, NO_AD_MSG));
        }
    };
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return AD_NATIVE;
        }

        @Override
        public String getSDKVersion() {
            return "";
        }
    };

    private TTAdSdk() {
    }

    /** The failure comes later on the main thread, as a network answer would. */
    private static void fail(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
