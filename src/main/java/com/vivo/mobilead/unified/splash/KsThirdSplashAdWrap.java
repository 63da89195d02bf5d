/*
 * Loads a splash ad through KsAdSDK and passes its callbacks on to the superclass's notifications
 * and reports. A plain load (loadAd) and a bid response (handleBidResponse) both go through
 * loadAdWithBid. That method checks the SDK holder is initialised, reports the request, builds a
 * KsScene from the numeric position id and asks the SDK load manager for a splash ad. The load
 * listener turns each outcome into a ResponseBean for notifyExtend plus a response report, and on
 * success it puts the ad view into splashView. Display events then arrive on the interaction
 * listener, which forwards them to splashAdListener and reports shows and clicks.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.KSAdManagerHolder;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class KsThirdSplashAdWrap extends ThirdSplashAdWrap {
    public KsThirdSplashAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long price) {
        // Both the item and its bidding info must be non-null; otherwise the failure code 402130
        // is sent and no load starts.
        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            try {
                // Set before loading so the request and response reports mark this load as
                // bidding. Nothing in this class resets it.
                isBidding = true;
                loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.KS)
                        .setCode(402130)
                        .setError(StringDecryptor.decrypt2(new byte[]{}, 137))
                        .setSuccess(false));
            }
        } else {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.KS)
                    .setCode(402130)
                    .setError(StringDecryptor.decrypt2(new byte[]{}, 162))
                    .setSuccess(false));
        }
    }

    @Override
    public void loadAd() {
        // Null load params mean the scene carries no bid response. isBidding keeps whatever value
        // it already had.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String loadParams) {

        // Without an initialised SDK holder, no request is made or reported and the caller gets
        // only the failure notice.
        if (!KSAdManagerHolder.isInit()) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.KS)
                    .setCode(402130)
                    .setError(StringDecoder.decode(new byte[]{}, 85))
                    .setSuccess(false));
            return;
        }

        try {
            // The request is reported before the position id is parsed, so a non-numeric vivoPosID
            // still yields a request report and then a failure notice from the catch.
            ReportUtil.reportThirdAdRequest(vivoPosID,
                    reqId,
                    StringDecoder.decode(new byte[]{}, 228),
                    1,
                    1,
                    1,
                    ParserField.MediaSource.KS.intValue(),
                    1,
                    FPSetting.getInstance().getInt(StringDecryptor.decrypt2(new byte[]{}, 166), 1), isBidding);
            // Long.parseLong throws NumberFormatException for a null, empty or non-numeric id,
            // which lands in the catch below.
            long posID = Long.parseLong(vivoPosID);
            KsScene scene = new KsScene.Builder(posID).setBidResponseV2(loadParams).build();
            // The result arrives later on screenAdListener, not as a return value.
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, screenAdListener);
        } catch (Exception e) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.KS)
                    .setCode(402130)
                    .setError(StringDecoder.decode(new byte[]{}, 134))
                    .setSuccess(false));
        }

    }

    /**
     * Each load outcome here sends one notifyExtend and one response report. Failure branches pass
     * 2 as the report status and the success branch passes 1.
     */
    private KsLoadManager.SplashScreenAdListener screenAdListener = new KsLoadManager.SplashScreenAdListener() {
        @Override
        public void onError(int code, String msg) {
            // The SDK's error code is converted with kwaiCodeConvert for the notification, while
            // the report below keeps the raw code and message.
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.KS)
                    .setError(msg)
                    .setCode(com.vivo.mobilead.unified.base.config.Error.kwaiCodeConvert(code))
                    .setSuccess(false));
            ReportUtil.reportThirdAdResponse(vivoPosID,
                    reqId,
                    StringDecryptor.decrypt2(new byte[]{}, 234),
                    token,
                    1,
                    1,
                    2,
                    code,
                    msg,
                    ParserField.MediaSource.KS, isBidding);
        }

        @Override
        public void onRequestResult(int adNumber) {

        }

        @Override
        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
            // A null ad counts as a failed load with the shared code 402130.
            if (splashScreenAd == null) {
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.KS)
                        .setCode(402130)
                        .setError(StringDecoder.decode(new byte[]{}, 188))
                        .setSuccess(false));
                ReportUtil.reportThirdAdResponse(vivoPosID,
                        reqId,
                        StringDecryptor.decrypt2(new byte[]{}, 192),
                        token,
                        1,
                        1,
                        2,
                        402130,
                        StringDecryptor.decrypt2(new byte[]{}, 172),
                        ParserField.MediaSource.KS, isBidding);
                return;
            }

            try {
                // Binding screenAdInteractionListener here is what routes later show, click and
                // skip events to splashAdListener.
                View view = splashScreenAd.getView(activity, screenAdInteractionListener);
                if (view == null) {
                    notifyExtend(new ResponseBean()
                            .setMediaSource(ParserField.MediaSource.KS)
                            .setCode(402130)
                            .setError(StringDecryptor.decrypt2(new byte[]{}, 161))
                            .setSuccess(false));

                    ReportUtil.reportThirdAdResponse(vivoPosID,
                            reqId,
                            StringDecryptor.decrypt2(new byte[]{}, 37),
                            token,
                            1,
                            1,
                            2,
                            402130,
                            StringDecoder.decode(new byte[]{}, 123),
                            ParserField.MediaSource.KS, isBidding);
                } else {
                    // The view is added before success is notified, so listeners reacting to
                    // success find it already in splashView.
                    splashView.addView(view);

                    notifyExtend(new ResponseBean()
                            .setMediaSource(ParserField.MediaSource.KS)
                            .setSuccess(true));

                    ReportUtil.reportThirdAdResponse(vivoPosID,
                            reqId,
                            StringDecoder.decode(new byte[]{}, 239),
                            token,
                            1,
                            1,
                            1,
                            -10000,
                            "",
                            ParserField.MediaSource.KS, isBidding);
                }
            } catch (Exception e) {
                // Covers exceptions from getView or addView and reports them like a missing view.
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.KS)
                        .setCode(402130)
                        .setError(StringDecoder.decode(new byte[]{}, 143))
                        .setSuccess(false));

                ReportUtil.reportThirdAdResponse(vivoPosID,
                        reqId,
                        StringDecoder.decode(new byte[]{}, 42),
                        token,
                        1,
                        1,
                        2,
                        402130,
                        StringDecoder.decode(new byte[]{}, 255),
                        ParserField.MediaSource.KS, isBidding);

            }
        }
    };

    /**
     * Every callback null-checks splashAdListener, so events arriving while no listener is set are
     * dropped. The click and show reports are still sent.
     */
    private KsSplashScreenAd.SplashScreenAdInteractionListener screenAdInteractionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
        @Override
        public void onAdShowError(int code, String extra) {
            if (splashAdListener != null) {
                // The SDK code and extra text pass through unchanged, unlike load errors, whose
                // codes are converted.
                splashAdListener.onAdFailed(new VivoAdError(code, extra));
            }
        }

        @Override
        public void onAdClicked() {
            if (splashAdListener != null) {
                splashAdListener.onAdClick();
            }

            // The click is reported whether or not a listener is set.
            ReportUtil.reportThirdAdClick(
                    StringDecoder.decode(new byte[]{}, 162),
                    String.valueOf(ParserField.MediaSource.KS),
                    token,
                    reqId,
                    puuid,
                    1,
                    false, isBidding
            );
        }

        @Override
        public void onAdShowEnd() {
            if (splashAdListener != null) {
                // The end of display is reported to the listener as the ad's time running out.
                splashAdListener.onAdTimeOver();
            }
        }

        @Override
        public void onAdShowStart() {
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
            // Milliseconds since showTime. For example, a show starting 1500 ms after showTime
            // reports 1500.
            long showTimeout = System.currentTimeMillis() - showTime;
            ReportUtil.reportThirdAdShow(StringDecryptor.decrypt2(new byte[]{}, 243),
                    String.valueOf(ParserField.MediaSource.KS),
                    token,
                    reqId,
                    puuid,
                    showTimeout,
                    1, isBidding);
        }

        @Override
        public void onSkippedAd() {
            if (splashAdListener != null) {
                splashAdListener.onAdSkip();
            }
        }

        // Download tip dialog events need no handling here, so all three are empty.
        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }
    };
}
