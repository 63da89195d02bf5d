/*
 * Loads native ads for a position and turns the result into listener callbacks. loadAd starts
 * fetchAd in the base class, and the result comes back through fetchADSuccess or fetchADFailure.
 * On success the request is reported, each ad is wrapped in a NativeResponse sharing this
 * listener, and onADLoaded is called. On failure the error is reported and onNoAD is called.
 */
package com.vivo.ad.nativead;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.nativead.NativeAdParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own native ad: loads the position's ads and hands them to the listener as
 * NativeResponses, or the failure.
 */
public class NativeAd extends BaseNativeAd {

    public NativeAd(Context context, NativeAdParams adParams, NativeAdListener adListener) {
        super(context, adParams, adListener);
    }

    @Override
    public void loadAd() {
        fetchAd();
    }

    @Override
    public void fetchADSuccess(List<ADItemData> adItemDataList) {
        // A null or empty list is turned into a failure with code 40218, so this path never hands
        // onADLoaded an empty list.
        if (adItemDataList == null || adItemDataList.isEmpty()) {
            fetchADFailure(new AdError(40218, null, null, null));
            return;
        }
        reportRequestSuccess(adItemDataList, false);
        handleVivoResponse(adItemDataList);
        List<NativeResponse> responses = new ArrayList<>();
        for (ADItemData data : adItemDataList) {
            responses.add(new NativeResponse(data, mAdListener));
        }
        if (mAdListener != null) {
            mAdListener.onADLoaded(responses);
        }
    }

    @Override
    public void fetchADFailure(AdError adError) {
        reportAdRequestFailed(adError, 1, 2, false);
        if (mAdListener != null) {
            mAdListener.onNoAD(adError);
        }
    }
}
