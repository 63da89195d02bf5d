package com.vivo.mobilead.unified.interstitial;

import android.content.Context;

import com.vivo.ad.interstitial.InterstitialDialog;
import com.vivo.ad.interstitial.SimpleAdInfo;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

/**
 * The picture interstitial on Android before 11: it shows the ad as InterstitialDialog does.
 */
public class UnifiedInterstitialDialog extends InterstitialDialog {

    public UnifiedInterstitialDialog(Context context, ADItemData adItemData, NormalAppInfo normalAppInfo,
                                     SimpleAdInfo simpleAdInfo, String sourceAppend,
                                     OnADWidgetItemClickListener listener, IMediaCallbackImpl mediaCallback,
                                     int version) {
        super(context, adItemData, normalAppInfo, simpleAdInfo, sourceAppend, listener, mediaCallback, version);
    }
}
