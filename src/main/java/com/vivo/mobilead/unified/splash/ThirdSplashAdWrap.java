/*
 * Base class for single-source splash wraps. It owns the full-screen container that a subclass
 * fills with the source's view. notifyAdReady hands that container to splashAdListener and starts
 * the show timer. notifyExtend passes load results to whatever IExtendCallback is set, and does
 * nothing if none is set.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.ResponseBean;

import app.crypto.StringDecryptor;

public abstract class ThirdSplashAdWrap extends BaseSplashAdWrap {

    public IExtendCallback extendCallback;

    public FrameLayout splashView;

    public Activity activity;

    public boolean isBidding;

    public ThirdSplashAdWrap(Activity activity, AdParams adParams ) {
        super(activity,adParams);

        this.activity = activity;
        // The container fills its parent in both directions, so the source's splash view gets the
        // whole area the caller gives it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView = new FrameLayout(activity);
        splashView.setLayoutParams(lp);
    }

    public void notifyAdReady(){
        if (splashAdListener != null) {
            if (splashView != null) {
                splashAdListener.onAdReady(splashView);
                // showTime is recorded only after onAdReady returns. Subclasses subtract it from
                // the show time.
                showTime = System.currentTimeMillis();
            }else{
                // When splashView is null, the listener gets error 40218 in place of a ready view.
                splashAdListener.onAdFailed(new VivoAdError(40218, StringDecryptor.decrypt2(new byte[]{}, 246)));
            }
        }
    }

    /**
     * Results sent while extendCallback is null are dropped. Setting it to null stops a wrap from
     * reporting further.
     */
    public void notifyExtend(ResponseBean bean) {
        if (extendCallback != null) {
            extendCallback.onAdLoad(bean);
        }
    }

    @Override
    public void setExtendCallback(IExtendCallback callback) {
        this.extendCallback = callback;
    }

    public void setSplashAdListener(UnifiedVivoSplashAdListener adListener) {
        splashAdListener = adListener;
    }

    public abstract void handleBidResponse(ADItemData adItemData, long expandWinTimestamp);

}
