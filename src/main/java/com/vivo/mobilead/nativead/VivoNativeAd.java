package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.content.Context;

import com.vivo.ad.nativead.NativeAdListener;

/**
 * A native ad request: loadAd asks the union of the position's ad networks (UnionNativeAdWrap) for
 * its ads and hands them to the listener as NativeResponses, or the failure as an AdError.
 */
public class VivoNativeAd {
    private final BaseNativeAdWrap adWrap;

    public VivoNativeAd(Context context, NativeAdParams params, NativeAdListener listener) {
        adWrap = new UnionNativeAdWrap(context instanceof Activity ? (Activity) context : null, params, listener);
    }

    public void loadAd() {
        adWrap.loadAd();
    }
}
