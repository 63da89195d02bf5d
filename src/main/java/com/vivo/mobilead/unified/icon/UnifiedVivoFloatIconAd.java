package com.vivo.mobilead.unified.icon;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;

/**
 * A float icon ad: loadAd asks the ad server for it (BaseFloatIconAdWrap), showAd puts it over the
 * activity at x, y.
 */
public class UnifiedVivoFloatIconAd {
    private final BaseFloatIconAdWrap adWrap;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams adParams, UnifiedVivoFloatIconAdListener listener) {
        adWrap = new BaseFloatIconAdWrap(activity, adParams, listener);
    }

    public void loadAd() {
        adWrap.loadAd();
    }

    public void showAd(Activity activity, int x, int y) {
        adWrap.showAd(activity, y, x);
    }

    public void destroy() {
        adWrap.destroy();
    }
}
