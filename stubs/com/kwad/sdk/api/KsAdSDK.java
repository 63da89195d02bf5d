// Stand-in for the ad network SDK (com.kwad.sdk.api, an outside service not on this host): its entry; its loader loads no ad and says so through each listener's onError, later on the main thread.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public final class KsAdSDK {
    private static final int NO_AD = 40003;
    private static final String NO_AD_MSG = "no ad: this ad network's SDK is a stand-in here";
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            fail(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            fail(() -> listener.onError(NO_AD, NO_AD_MSG));
        }
    };

    private KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static String getSDKVersion() {
        return "";
    }

    private static void fail(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
