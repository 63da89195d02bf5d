package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.config.Error;

/**
 * The Pangle (TT) network's native ads in a union request. That network is an outside service whose SDK
 * is a stand-in here (stubs/com/bytedance) with no native loader, so the wrap tells the union that it has
 * no ad.
 */
public class TTNativeAdWrap extends ThirdNativeAdWrap {

    public TTNativeAdWrap(Activity activity, NativeAdParams params, NativeAdListener adListener) {
        super(activity, params, adListener);
    }

    @Override
    public void loadAd() {
        notifyAdFailure(new AdError(Error.ClientAdErrorCode.TT_NO_AD, "", reqId, null, null));
    }

    @Override
    public void handleBidResponse(ADItemData adItemData) {
        loadAd();
    }

    @Override
    public Integer getMediaSource() {
        return ParserField.MediaSource.TT;
    }
}
