package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ResponseBean;

/**
 * The Kuaishou network's interstitial in a union request. That network is an outside service whose
 * SDK is a stand-in here (stubs/com/kwad) with no interstitial loader, so the wrap tells the union's
 * filter that it has no ad.
 */
public class KsThirdInterstitialAdWrap extends ThirdInterstitialAdWrap {

    public KsThirdInterstitialAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void loadAd(int materialType) {
        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                .setCode(Error.ClientAdErrorCode.KS_NO_AD).setError("").setSuccess(false));
    }

    @Override
    public void handleBidResponse(int materialType, ADItemData adItemData, long loadTime) {
        loadAd(materialType);
    }
}
