package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAd;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Collections;
import java.util.List;

/**
 * The SDK's own native ads in a union request: NativeAd loads them, and the wrap tells the union
 * what it got.
 */
public class EVivoNativeAdWrap extends ThirdNativeAdWrap {
    private final NativeAd mNativeAd;

    public EVivoNativeAdWrap(Activity activity, NativeAdParams params, NativeAdListener adListener) {
        super(activity, params, adListener);
        mNativeAd = new NativeAd(activity, params, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                notifyAdSuccess(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                notifyAdFailure(adError);
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                notifyAdClick(nativeResponse);
            }

            @Override
            public void onAdShow(NativeResponse nativeResponse) {
                notifyAdShow(nativeResponse);
            }
        });
    }

    @Override
    public void loadAd() {
        mNativeAd.loadAd();
    }

    @Override
    public void handleBidResponse(ADItemData adItemData) {
        mNativeAd.fetchADSuccess(Collections.singletonList(adItemData));
    }
}
