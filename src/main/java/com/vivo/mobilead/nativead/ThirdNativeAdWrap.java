package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.nativead.NativeAdListener;

/**
 * The base of one ad network's native ads in a union request.
 */
public abstract class ThirdNativeAdWrap extends BaseNativeAdWrap {

    public ThirdNativeAdWrap(Activity activity, NativeAdParams params, NativeAdListener adListener) {
        super(activity, params, adListener);
    }

    /** Loads an ad that the union's bidding request already holds. */
    public abstract void handleBidResponse(ADItemData adItemData);
}
