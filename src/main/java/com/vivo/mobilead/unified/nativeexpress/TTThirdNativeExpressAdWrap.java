/*
 * Loads a native express ad through the TTAdManagerHolder SDK entry point and adapts its callbacks
 * to the wrapper's listener and notifyExtend result channel. Both loadAd and handleBidResponse
 * lead into loadAdWithBid, which checks state, builds an AdSlot and requests one ad. A successful
 * load stores the first ad, attaches mAdInteractionListener and the dislike callback, then calls
 * render, so success reaches notifyExtend only once rendering finishes. updateView must run after
 * that, because the click, show and close callbacks pass on the view it builds. Each load outcome
 * is also reported through ReportUtil with mIsBidding attached.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.unified.base.view.nativeexpress.TTNativeExpressView;
import com.vivo.mobilead.unified.nativead.ThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class TTThirdNativeExpressAdWrap extends ThirdNativeExpressAdWrap {

    /**
     * The single ad kept from the last successful load. It is null until onNativeExpressAdLoad
     * delivers one, is wrapped by updateView, and is destroyed on render failure.
     */
    private TTNativeExpressAd mNativeExpressAd;


    public TTThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    private void dislike(TTNativeExpressAd ad) {
        if (ad == null)
            return;
        // setDislikeCallback takes an Activity, so for any other context the ad gets no dislike
        // handling.
        if (mContext == null || !(mContext instanceof Activity))
            return;
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onSelected(int i, String s, boolean b) {
                if (mAdListener != null) {
                    ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClose(mNativeExpressView);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    @Override
    public void handleBidResponse(ADItemData data, long adReadyTime) {
        // Without bidding info there is nothing to pass to withBid, so the load fails at once with
        // code 402114 instead of falling back to a plain request.
        if (data == null || data.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setError(StringDecryptor.decrypt(new byte[]{}, 225))
                    .setCode(402114).setSuccess(false));
            return;
        }
        try {
            // Set before loading so every later report from this wrapper marks the request as a
            // bid.
            mIsBidding = true;
            String bidInfo = data.getIntegrationBiddingInfo().getLoadParam();
            loadAdWithBid(bidInfo);
        } catch (Exception e) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setError(StringDecryptor.decrypt(new byte[]{}, 170))
                    .setCode(402114).setSuccess(false));
        }

    }

    @Override
    public void loadAd() {
        // Null bid info makes loadAdWithBid skip withBid.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String bidInfo) {

        // Rejects the request when the SDK holder isn't initialized or context, params or position
        // id is missing. Nothing is requested or reported in that case.
        if (!TTAdManagerHolder.isInit() || mContext == null || mAdParams == null || TextUtils.isEmpty(mAdParams.getPositionId())) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setCode(402114).setError(StringDecoder.decode(new byte[]{}, 204)).setSuccess(false));
            return;
        }
        boolean isAutoPlay = false;
        int videoPolicy = mAdParams.getVideoPolicy();
        // Policy 0 decides from the current network: autoplay only when NetUtils reports type 100.
        // Otherwise policy 1 means autoplay and any other value, e.g. 2, means no autoplay.
        if (videoPolicy == 0) {
            int netType = NetUtils.getNetType(mContext);
            isAutoPlay = netType == 100;
        } else {
            isAutoPlay = videoPolicy == 1;
        }
        // Exactly one ad is requested, which is why the load callback looks only at the first list
        // element.
        AdSlot.Builder adSlot = new AdSlot.Builder().setCodeId(mAdParams.getPositionId())
                .setIsAutoPlay(isAutoPlay).setAdCount(1);
        if (!TextUtils.isEmpty(bidInfo)) {
            adSlot.withBid(bidInfo);
        }
        int adWidth = getWidth(mContext, mAdParams.getNativeExpressWidth());
        // A non-positive width leaves the accepted size unset. The height is always passed as 0.
        if (adWidth > 0) {
            adSlot.setExpressViewAcceptedSize(adWidth, 0);
        }
        TTAdManagerHolder.get().createAdNative(mContext).loadNativeExpressAd(adSlot.build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {

                // A load error is forwarded with the SDK code converted by Error.ttCodeConvert and
                // the SDK message. It is then reported as a failed response with the raw code.
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                        .setCode(Error.ttCodeConvert(code)).setError(message).setSuccess(false));
                ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecryptor.decrypt(new byte[]{}, 124),
                        mReport.token, 0, 1, 2, code, message, ParserField.MediaSource.TT, mIsBidding);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    mNativeExpressAd = list.get(0);
                    // The listener is attached before render so that the render result reaches
                    // onRenderSuccess or onRenderFail.
                    mNativeExpressAd.setExpressInteractionListener(mAdInteractionListener);
                    dislike(mNativeExpressAd);
                    mNativeExpressAd.render();
                } else {
                    // An empty list or a null first element counts as a failed load with code
                    // 402114.
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                            .setCode(402114).setError(StringDecoder.decode(new byte[]{}, 108)).setSuccess(false));
                    ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecryptor.decrypt(new byte[]{}, 154),
                            mReport.token, 0, 1, 2, 402114, StringDecoder.decode(new byte[]{}, 236), ParserField.MediaSource.TT, mIsBidding);
                }
            }
        });
        // The request report is sent once the load call returns, whatever the later outcome.
        ReportUtil.reportThirdAdRequest(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 156), 1, 0, 1, ParserField.MediaSource.TT.intValue(), 1, mIsBidding);

    }

    @Override
    public void updateView() {
        // Must run after a successful load, since it wraps mNativeExpressAd with the report
        // identifiers. Until this view exists, the interaction callbacks forward nothing to
        // mAdListener.
        mNativeExpressView = new TTNativeExpressView(mContext, mNativeExpressAd, mReport.token, mReport.reqId, mReport.posId, mIsBidding);
    }

    private TTNativeExpressAd.AdInteractionListener mAdInteractionListener = new TTNativeExpressAd.AdInteractionListener() {
        /**
         * 广告点击
         */
        @Override
        public void onAdClicked(View view, int type) {
            // The click is passed on only once updateView has built the view, but the click report
            // below is sent either way.
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClick(mNativeExpressView);
            }
            ReportUtil.reportThirdAdClick(StringDecryptor.decrypt(new byte[]{}, 224), String.valueOf(ParserField.MediaSource.TT), mReport.token, mReport.reqId, mReport.posId, 0, false, mIsBidding);

        }

        /**
         * 广告显示
         */
        @Override
        public void onAdShow(View view, int type) {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdShow(mNativeExpressView);
            }
            // Show delay is the time since mAdReadyTime. For example, ready at 1000 ms and shown
            // at 1350 ms gives 350.
            long showDelayTime = System.currentTimeMillis() - mAdReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 209), String.valueOf(ParserField.MediaSource.TT), mReport.token, mReport.reqId, mReport.posId,
                    showDelayTime, 0, mIsBidding);

        }

        /**
         * 广告点击消失
         */
        @Override
        public void onAdDismiss() {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClose(mNativeExpressView);
            }
        }

        /**
         * 渲染错误提示
         */
        @Override
        public void onRenderFail(View view, String errMsg, int code) {
            // A render failure is the final load result: it is reported as a failure and the ad is
            // destroyed, though mNativeExpressAd still references it.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setCode(Error.ttCodeConvert(code)).setError(errMsg).setSuccess(false));
            if (mNativeExpressAd != null) {
                mNativeExpressAd.destroy();
            }
            ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 205),
                    mReport.token, 0, 1, 2, code, errMsg, ParserField.MediaSource.TT, mIsBidding);
        }

        //渲染成功
        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            // Render success is the point where the load counts as successful. The report puts
            // -10000 and an empty string where failures put the SDK code and message.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setSuccess(true));
            ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 54),
                    mReport.token, 0, 1, 1, -10000, "", ParserField.MediaSource.TT, mIsBidding);
        }
    };


}
