package com.vivo.mobilead.unified.reward;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ResponseBean;

/**
 * The Kuaishou network's reward video in a union request. That network is an outside service whose
 * SDK is a stand-in here (stubs/com/kwad) with no reward-video loader, so the wrap tells the union's
 * filter that it has no ad.
 */
public class KsThirdRewardVideoAdWrap extends ThirdRewardVideoAdWrap {

    public KsThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void loadAd() {
        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                .setCode(Error.ClientAdErrorCode.KS_NO_AD).setError("").setSuccess(false));
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long loadTime) {
        loadAd();
    }
}
