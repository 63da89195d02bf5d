/*
 * Adapts the platform's own NativeAd to the wrapper type used in bidding, so a VIVO bid can
 * compete with third-party sources. An inner listener forwards each NativeAd event to the matching
 * notify method of the base wrapper.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAd;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.util.VOpenLog;

import java.util.Collections;
import java.util.List;

import app.crypto.StringDecoder;

public class VivoNativeAdWrap extends ThirdNativeAdWrap {

    private static final String TAG = VivoNativeAdWrap.class.getSimpleName();
    private NativeAd mNativeAd;

    public VivoNativeAdWrap(Activity activity, NativeAdParams params, NativeAdListener adListener) {
        super(activity, params, adListener);
        // Each NativeAd callback is passed on unchanged, so callers see the same list and
        // responses that NativeAd produced.
        mNativeAd = new NativeAd(activity, params, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                notifyAdSuccess(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null error is still passed to notifyAdFailure; only the log line needs its
                // code and message.
                if (adError != null) {
                    VOpenLog.d(TAG, StringDecoder.decode(new byte[]{}, 186) + adError.getErrorCode()
                            + StringDecoder.decode(new byte[]{}, 146) + adError.getErrorMsg());
                }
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
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }

    @Override
    public void handleBidResponse(ADItemData adItemData) {
        // Wraps the bid item in a one-element list so NativeAd builds its ad from data already
        // received in the bidding response.
        mNativeAd.fetchADSuccess(Collections.singletonList(adItemData));
    }
}
