/*
 * Adapts a vivo banner load to the shared banner wrapper. A bid response goes to the inherited
 * doVivoAdLoad, and the outcome is reported two ways: to the banner listener, and through
 * notifyExtend as a ResponseBean tagged with the VIVO media source.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.ResponseBean;

import app.crypto.StringDecoder;

/**
 * Banner广告封装类
 */
public class VivoThirdBannerAdWrap extends ThirdBannerAdWrap {

    public VivoThirdBannerAdWrap(Activity context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(@NonNull ADItemData responseBean, long requestStartTime) {
        doVivoAdLoad(responseBean, requestStartTime);
    }

    @Override
    public void notifyAdReady() {
        if (bannerAdListener != null) {
            if (bannerAdView != null) {
                // The loaded view is placed inside a fresh RelativeLayout on each call, and the
                // listener receives that wrapper, not bannerAdView itself.
                RelativeLayout bannerView = new RelativeLayout(context);
                bannerView.addView(bannerAdView);
                bannerAdListener.onAdReady(bannerView);
            } else {
                // A ready notice with no view becomes failure code 40218, so the listener gets
                // either onAdReady or onAdFailed; with no listener nothing happens.
                bannerAdListener.onAdFailed(new VivoAdError(40218, StringDecoder.decode(new byte[]{}, 76)));
            }
        }
    }

    @Override
    public void notifyFailed(@NonNull AdError e) {
        // The failure bean copies id, token, show priority, code and message from the AdError, so
        // the receiver can record why the vivo source failed.
        ResponseBean responseBean = new ResponseBean()
                .setMediaSource(ParserField.MediaSource.VIVO).setSuccess(false).setId(e.getADID()).
                setToken(e.getToken()).setShowPriority(e.getShowPriority()).
                setCode(e.getErrorCode()).setError(e.getErrorMsg());
        notifyExtend(responseBean);
    }


    @Override
    public void notifySuccess() {
        ResponseBean successBean = new ResponseBean()
                .setMediaSource(ParserField.MediaSource.VIVO).setSuccess(true)
                .setId(adItemData.getAdId()).setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority()).setReqId(adItemData.getRequestID());
        notifyExtend(successBean);
    }
}
