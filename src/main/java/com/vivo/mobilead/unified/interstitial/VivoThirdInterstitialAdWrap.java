/*
 * Reports the SDK's own interstitial result to the union through notifyExtend. On success it sends
 * the ad's id, token, show priority and request id, which the union uses to compare offers. On
 * failure it tells the app's listener if one is set, and otherwise tells the union with the
 * error's id, token, priority, code and message.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.ResponseBean;

/**
 * The SDK's own interstitial in a union request: it loads as BaseInterstitialAdWrap does and tells
 * the union's filter whether it got an ad.
 */
public class VivoThirdInterstitialAdWrap extends ThirdInterstitialAdWrap {

    public VivoThirdInterstitialAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void handleBidResponse(int materialType, @NonNull ADItemData adItemData, long loadTime) {
        // loadType is set before doVivoAdLoad so the load uses the material type the bid asked
        // for.
        this.loadType = materialType;
        doVivoAdLoad(adItemData, loadTime);
    }

    @Override
    public void notifySuccess() {
        // The ready time is stamped when loading succeeds, before the union hears of the ad.
        setAdReadyTime(System.currentTimeMillis());
        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(true).setId(adItemData.getAdId()).setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority()).setReqId(adItemData.getRequestID()));
    }

    @Override
    public void notifyFailed(@NonNull AdError error) {
        if (interstitialListener != null) {
            super.notifyFailed(error);
        } else {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                    .setSuccess(false).setId(error.getADID()).setToken(error.getToken())
                    .setShowPriority(error.getShowPriority()).setCode(error.getErrorCode())
                    .setError(error.getErrorMsg()));
        }
    }
}
