// Stand-in for the ad network SDK (com.qq.e, an outside service not on this host): its entry; every ad of it fails with NO_AD, later on the main thread.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public final class GDTAdSdk {
    private static final GDTAdManager MANAGER = new GDTAdManager();

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }

    /** The answer to every ad request: none, as a network answer would come. */
    public static void noAd(final NoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(
                new AdError(5004, "no ad: this ad network's SDK is a stand-in here")));
    }

    public interface NoAdListener {
        void onNoAD(AdError error);
    }
}
