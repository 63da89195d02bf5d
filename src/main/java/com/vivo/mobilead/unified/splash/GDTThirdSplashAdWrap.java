package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ResponseBean;

/**
 * The GDT network's splash in a union request. That network is an outside service whose SDK is a
 * stand-in here (stubs/com/qq/e) with no splash ad, so the wrap tells the union's filter that it has
 * no ad.
 */
public class GDTThirdSplashAdWrap extends ThirdSplashAdWrap {

    public GDTThirdSplashAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void loadAd() {
        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT)
                .setCode(Error.ClientAdErrorCode.GDT_NO_AD).setError("").setSuccess(false));
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long expandWinTimestamp) {
        loadAd();
    }
}
