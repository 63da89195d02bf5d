package com.vivo.mobilead.splash.hot;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.splash.hot.HotSplashAdListener;
import com.vivo.mobilead.splash.VivoSplashAd;

/**
 * The hot splash: the splash of the position given to VivoAdManager.enableHotSplash, handed to
 * the listener as a view (onHotSplashSuccess) before it is shown.
 */
public class VivoHotSplashAd extends VivoSplashAd {
    public VivoHotSplashAd(Activity activity, HotSplashAdParams params, HotSplashAdListener listener) {
        super(activity, listener, params);
    }

    @Override
    protected void present(View view) {
        ((HotSplashAdListener) listener).onHotSplashSuccess(view);
        super.present(view);
    }
}
