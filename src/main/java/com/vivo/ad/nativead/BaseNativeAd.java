/*
 * Base for native ads: it passes context and params to BaseAd, keeps the listener for subclasses,
 * returns fixed report-type and ad-type values, and leaves loading to subclasses.
 */
package com.vivo.ad.nativead;

import android.content.Context;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.nativead.NativeAdParams;

import java.util.List;

import app.crypto.StringDecoder;

public abstract class BaseNativeAd extends BaseAd {
    
    public NativeAdListener mAdListener;

    public BaseNativeAd(Context context, NativeAdParams adParams, NativeAdListener adListener) {
        super(context, adParams);
        this.mAdListener = adListener;
    }

    @Override
    public String getReportAdType() {
        return StringDecoder.decode(new byte[]{20}, 32);
    }

    @Override
    public int getAdType() {
        return 5;
    }

    public abstract void loadAd();

    /**
     * Empty by default, so subclasses that receive parsed ad items override it to act on them.
     */
    public void handleVivoResponse(List<ADItemData> dataList) {
    }
    
}
