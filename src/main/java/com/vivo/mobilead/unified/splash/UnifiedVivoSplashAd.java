package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;

/**
 * A splash ad: loadAd asks the union of the position's ad networks (UnionSplashAdWrap) for its
 * splash and hands its view to the listener (onAdReady), or the failure (onAdFailed).
 */
public class UnifiedVivoSplashAd {
    private BaseSplashAdWrap adWrap;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        adWrap = new UnionSplashAdWrap(activity, adParams, listener);
    }

    public void loadAd() {
        if (adWrap != null) {
            adWrap.loadAd();
        }
    }

    public void destroy() {
        if (adWrap != null) {
            adWrap.destroy();
            adWrap = null;
        }
    }
}
