/*
 * Wraps a VIVO-sourced ad as one bidding candidate. handleBidResponse stores the item and loads it
 * through doVivoAdLoad. Success or failure is then sent as a ResponseBean to the extend callback
 * through notifyExtend. Once this wrap is chosen, notifyAdReady hands its view to the listener.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.view.SplashAdView;
import com.vivo.mobilead.util.ResponseBean;

import app.crypto.StringDecoder;

public class VivoThirdSplashAdWrap extends ThirdSplashAdWrap {

    public VivoThirdSplashAdWrap(Activity context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(@NonNull ADItemData adItemData, long showTime) {
        // Stored before loading because notifySuccess reads the ad id, token, show priority and
        // request id from it.
        this.adItemData = adItemData;
        doVivoAdLoad(adItemData, showTime);
    }

    @Override
    public void notifyAdReady() {
        // Without a listener nothing happens; without a view the listener gets a 40218 failure
        // instead.
        if (splashAdListener != null) {
            if (splashAdView != null) {
                splashAdView.showSkipView();
                splashAdListener.onAdReady(splashAdView);
                // showTime is recorded after the listener has the view.
                showTime = System.currentTimeMillis();
            } else {
                splashAdListener.onAdFailed(
                        new VivoAdError(40218, StringDecoder.decode(new byte[]{}, 118)));
            }
        }
    }

    @Override
    public void notifySuccess() {
        super.notifySuccess();
        ResponseBean responseBean = new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(true)
                .setId(adItemData.getAdId())
                .setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority())
                .setReqId(adItemData.getRequestID());
        notifyExtend(responseBean);
    }

    @Override
    public void onFailed(@NonNull com.vivo.ad.model.AdError adError) {
        super.onFailed(adError);
        ResponseBean responseBean = new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(false)
                .setId(adError.getADID())
                .setToken(adError.getToken())
                .setShowPriority(adError.getShowPriority())
                .setCode(adError.getErrorCode())
                .setError(adError.getErrorMsg());
        notifyExtend(responseBean);
    }
}
