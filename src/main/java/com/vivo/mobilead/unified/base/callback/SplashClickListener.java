package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Hears what happens on a splash ad's view (SplashAdView): its show, the clicks on its parts, the
 * skip, the end of its time and the failure to show.
 */
public interface SplashClickListener {
    void onAdShow();

    void onAdFailed(VivoAdError error);

    void btnClick(ADItemData adItemData, Analysis analysis);

    void fiveClick(ADItemData adItemData, Analysis analysis, boolean isFiveElement);

    void onWipeClick(ADItemData adItemData, Analysis analysis);

    void onShake(Analysis analysis);

    void onSlide(View view, Analysis analysis);

    void skipAd();

    void timeOver();
}
