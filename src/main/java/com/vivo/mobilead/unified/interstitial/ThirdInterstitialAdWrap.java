package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.ResponseBean;

/**
 * The base of one ad network's interstitial in a union request: it tells the union's filter what it
 * loaded (notifyExtend) and, once picked, tells the app's listener.
 */
public abstract class ThirdInterstitialAdWrap extends BaseInterstitialAdWrap {
    public IExtendCallback extendCallback;
    public boolean isBidding;
    private boolean isCached;

    public ThirdInterstitialAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    public void setExtendCallback(IExtendCallback extendCallback) {
        this.extendCallback = extendCallback;
    }

    public void notifyExtend(ResponseBean responseBean) {
        if (extendCallback != null) {
            extendCallback.onAdLoad(responseBean);
        }
    }

    /** The union picked this ad: tell the app that it is ready. */
    public void notifyAdReady() {
        if (interstitialListener != null) {
            interstitialListener.onAdReady();
        }
    }

    /** The network cached the ad's video; the app hears it once the union picked this ad. */
    public void dealCache() {
        isCached = true;
        notifyCahce();
    }

    public void notifyCahce() {
        if (isCached && mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    /** Loads an ad that the union's bidding request already holds. */
    public abstract void handleBidResponse(int materialType, ADItemData adItemData, long loadTime);
}
