package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * An interstitial ad, as a picture (loadAd / showAd) or a video (loadVideoAd / showVideoAd, shown
 * in InterstitialVideoActivity), asked of the union of the position's ad networks.
 */
public class UnifiedVivoInterstitialAd {
    private final BaseInterstitialAdWrap adWrap;

    public UnifiedVivoInterstitialAd(Activity activity, UnifiedVivoInterstitialAdListener listener, AdParams adParams) {
        adWrap = new UnionInterstitialAdWrap(activity, adParams, listener);
    }

    public void setMediaListener(MediaListener mediaListener) {
        adWrap.setMediaListener(mediaListener);
    }

    public void loadAd() {
        adWrap.loadAd();
    }

    public void loadVideoAd() {
        adWrap.loadVideoAd();
    }

    public void showAd() {
        adWrap.showAd();
    }

    public void showVideoAd(Activity activity) {
        adWrap.showVideoAd(activity);
    }
}
