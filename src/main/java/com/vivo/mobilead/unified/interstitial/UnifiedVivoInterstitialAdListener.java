/*
 * Callbacks an interstitial ad sends: ready, failed with its error, shown, clicked, closed.
 */
package com.vivo.mobilead.unified.interstitial;


import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoInterstitialAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError vivoAdError);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
