/*
 * Serves native express ads from the platform's own ad stack by delegating to a
 * BaseNativeExpressAdWrap while keeping the ThirdNativeExpressAdWrap interface. The inner listener
 * records the ready view and forwards show, close, click and failure events to mAdListener. The
 * extend callback relays each load result through notifyExtend, so callers see the same channels
 * as with other wraps. Bid responses, ready time and request id go straight to the delegate.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.nativead.BaseNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.ThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.ResponseBean;

import app.crypto.StringDecryptor;

public class VivoThirdNativeExpressAdWrap extends ThirdNativeExpressAdWrap {
    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * it is handed to the delegate. onAdReady only stores the view and does not notify
     * mAdListener.
     */
    private UnifiedVivoNativeExpressAdListener mNativeExpressAdListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView ad) {
            mNativeExpressView = ad;
        }

        @Override
        public void onAdShow(VivoNativeExpressView ad) {
            if (mAdListener != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdShow(ad);
            }
        }

        @Override
        public void onAdClose(VivoNativeExpressView ad) {
            if (mAdListener != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClose(ad);
            }
        }

        @Override
        public void onAdClick(VivoNativeExpressView ad) {
            if (mAdListener != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClick(ad);
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            if (mAdListener != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdFailed(error);
            }
        }
    };

    private final BaseNativeExpressAdWrap mNativeExpressAdWrap;

    public VivoThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
        // The delegate is built from mContext and mAdParams as set by the superclass constructor,
        // so it must come after super().
        mNativeExpressAdWrap = new BaseNativeExpressAdWrap(mContext, mAdParams, mNativeExpressAdListener);
        mNativeExpressAdWrap.setExtendCallback(new IExtendCallback() {
            @Override
            public void onAdLoad(ResponseBean bean) {
                notifyExtend(bean);
            }
        });
    }

    @Override
    public void setAdReadyTime(long adReadyTime) {
        // Ready time and request id are kept only by the delegate, not by this wrapper.
        mNativeExpressAdWrap.setAdReadyTime(adReadyTime);
    }

    @Override
    public void setReqId(String reqId) {
        mNativeExpressAdWrap.setReqId(reqId);
    }

    @Override
    public void handleBidResponse(@NonNull ADItemData data, long adReadyTime) {
        // Bid loads skip the init and parameter check that loadAd performs.
        mNativeExpressAdWrap.doVivoAdLoad(data, adReadyTime);
    }

    @Override
    public void loadAd() {

        // Fails with code 40218 when the SDK isn't initialized or context, params or position id
        // is missing. Otherwise the delegate performs the request.
        if (!VivoAdHelper.from().isInit() || mContext == null || mAdParams == null || TextUtils.isEmpty(mAdParams.getPositionId())) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                    .setCode(40218).setError(StringDecryptor.decrypt(new byte[]{}, 5)).setSuccess(false));
            return;
        }

        mNativeExpressAdWrap.loadAd();
    }
}
