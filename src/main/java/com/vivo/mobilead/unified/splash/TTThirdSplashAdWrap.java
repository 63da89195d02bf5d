/*
 * Wraps a TT splash ad SDK load behind the ThirdSplashAdWrap contract. A load starts in loadAd
 * (plain) or handleBidResponse (bid token), and both meet in loadAdWithBid. That method builds an
 * AdSlot and hands mSplashListener to the SDK. Load results go to the extend callback through
 * notifyExtend and are reported with ReportUtil. After a successful load, adInteractionListener
 * forwards show, click, skip and time-over events to splashAdListener. isBidding, set before a bid
 * load, tags every report this instance makes.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class TTThirdSplashAdWrap extends ThirdSplashAdWrap {

    public TTThirdSplashAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long expandWinTimestamp) {
        // A missing item or missing bidding info ends here with failure code 402114, and no load
        // is started.
        if (adItemData == null || adItemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setCode(402114)
                    .setError(StringDecoder.decode(new byte[]{}, 96)).setSuccess(false));
            return;
        }

        try {
            // Set before loading so the request, response, show and click reports from this
            // instance all carry the bidding flag.
            isBidding = true;
            loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
        } catch (Exception e) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setCode(402114)
                    .setError(StringDecryptor.decrypt2(new byte[]{}, 152)).setSuccess(false));
        }
    }

    @Override
    public void loadAd() {
        // A null bid token makes withBid(null) in loadAdWithBid build a plain, non-bid slot.
        loadAdWithBid(null);
    }

    /**
     * SDK load callback: each outcome sends a ResponseBean through notifyExtend and reports the
     * response. Result 1 marks success and 2 marks failure.
     */
    private TTAdNative.SplashAdListener mSplashListener = new TTAdNative.SplashAdListener() {
        @Override
        public void onError(int i, String s) {
            // The SDK's own error code is mapped by ttCodeConvert for the bean, while the report
            // keeps the raw code i and message s.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setError(s)
                    .setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(i)).setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 72), token, 1, 1, 2, i, s, ParserField.MediaSource.TT, isBidding);

        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            // A null ad counts as a failed load with code 402114, even though the SDK called the
            // success method.
            if (ttSplashAd == null) {
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT).setCode(402114)
                        .setError(StringDecoder.decode(new byte[]{}, 81)).setSuccess(false));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 1), token, 1, 1, 2, 402114, StringDecryptor.decrypt2(new byte[]{}, 216), ParserField.MediaSource.TT, isBidding);
                return;
            }

            // The interaction listener is attached before the view is shown, so the first onAdShow
            // is not missed.
            ttSplashAd.setSplashInteractionListener(adInteractionListener);
            if (splashView != null) {
                // The SDK view is put inside the container built by the base constructor, and that
                // container is what notifyAdReady later hands out.
                splashView.addView(ttSplashAd.getSplashView());
            }

            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setSuccess(true));
            // On success the report carries -10000 as its code and an empty message, in place of
            // an error.
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 246), token, 1, 1, 1, -10000, "", ParserField.MediaSource.TT, isBidding);

        }

        @Override
        public void onTimeout() {
            // A timeout uses its own code, 402117, so it can be told apart from the 402114 load
            // failures.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setCode(402117).setError(StringDecryptor.decrypt2(new byte[]{}, 203)).setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{}, 31), token, 1, 1, 2, 402117, StringDecryptor.decrypt2(new byte[]{}, 217), ParserField.MediaSource.TT, isBidding);
        }
    };

    /**
     * Forwards each SDK event to splashAdListener, which stays null until setSplashAdListener is
     * called, and also reports show and click.
     */
    private TTSplashAd.AdInteractionListener adInteractionListener = new TTSplashAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int i) {
            if (splashAdListener != null) {
                splashAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(StringDecryptor.decrypt2(new byte[]{}, 34), String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid, 1, false, isBidding);

        }

        @Override
        public void onAdShow(View view, int i) {
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }

            // showTime is set in notifyAdReady, so this measures ready-to-show time. For example,
            // ready at 1000 ms and shown at 1350 ms reports 350.
            long duration = System.currentTimeMillis() - showTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 214), String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid, duration, 1, isBidding);
        }

        @Override
        public void onAdSkip() {
            if (splashAdListener != null) {
                splashAdListener.onAdSkip();
            }
        }

        @Override
        public void onAdTimeOver() {
            if (splashAdListener != null) {
                splashAdListener.onAdTimeOver();
            }
        }
    };

    public void loadAdWithBid(String bidToken) {
        // Without an initialized SDK manager, no request is made and no request report is sent.
        // Only a 402114 failure is sent.
        if (!TTAdManagerHolder.isInit()) {
            notifyExtend(new ResponseBean()
                    .setError(StringDecryptor.decrypt2(new byte[]{}, 72))
                    .setCode(402114).setSuccess(false).setMediaSource(ParserField.MediaSource.TT));
            return;
        }

        // The request report sits in its own try block, so a reporting error cannot stop the ad
        // load below.
        try {
            ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 12), 1, 1, 1, ParserField.MediaSource.TT, 1, FPSetting.getInstance().getInt(StringDecoder.decode(new byte[]{}, 132), 1), isBidding);
        } catch (Exception e) {
            // do nothing
        }

        // Splash orientation 1 maps to slot orientation 1, anything else to 2
        int orientation = 2;
        if (adParams.getSplashOrientation() == 1) {
            orientation = 1;
        }

        // Images are requested at the full device width and height. withBid gets the bid token, or
        // null for a plain load.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight())
                .setOrientation(orientation)
                .withBid(bidToken)
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadSplashAd(adSlot, mSplashListener);

    }
}
