/*
 * Loads and shows an interstitial through the openadsdk full-screen video API for one ad position.
 * loadAd(int) and handleBidResponse both route through loadAdWithBid, which records the material
 * type and calls loadVideoAd(String) for type 2 or loadAd(String) for any other type. Both of
 * those build an AdSlot and request a full-screen video ad. Their callbacks report the outcome
 * through notifyExtend and ReportUtil, keep the loaded ad and attach an interaction listener that
 * forwards show, click, close and completion events to interstitialListener and mediaListener.
 * showAd and showVideoAd do nothing until an ad is held.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 穿山甲插屏，插屏视频
 */
public class TTThirdInterstitialAdWrap extends ThirdInterstitialAdWrap {

    /**
     * Assigned only on the video path; loadAd(String) creates a local native object instead.
     */
    private TTAdNative adNative;
    /**
     * Set by either load callback on success; while it is null, showAd and showVideoAd do nothing.
     */
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * 1图片 2视频
     */
    private int materialType;

    public TTThirdInterstitialAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    /**
     * Bid path. Without bidding info it fails with code 402114 and stops. Otherwise it loads with
     * the bid's load param, and any exception thrown while starting that load becomes the same
     * 402114 failure instead of propagating.
     */
    @Override
    public void handleBidResponse(int materialType, ADItemData itemData, long priceFail) {
        if (itemData == null || itemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setError(StringDecryptor.decrypt2(new byte[]{}, 12))
                    .setCode(402114)
                    .setSuccess(false));
            return;
        }
        try {
            // Must be set before loadAdWithBid, because its request report and every later report
            // read isBidding.
            isBidding = true;
            loadAdWithBid(materialType, itemData.getIntegrationBiddingInfo().getLoadParam());
        } catch (Exception e) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setError(StringDecryptor.decrypt2(new byte[]{}, 146))
                    .setCode(402114)
                    .setSuccess(false));
        }
    }


    /**
     * Non-bid load: the same dispatch as the bid path, with a null bid handed to the slot builder.
     */
    @Override
    public void loadAd(int materialType) {
        loadAdWithBid(materialType, null);
    }

    /**
     * Reports the request first, then picks the slot by type. Type 2 goes to the video slot, and
     * every other value goes to loadAd(String). For example, loadAd(1) ends in loadAd(null), and
     * handleBidResponse(2, item, p) ends in loadVideoAd with the bid's load param.
     */
    public void loadAdWithBid(int materialType, String bid) {
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{}, 60), 1, 1, 1, ParserField.MediaSource.TT.intValue(), materialType,
                isBidding);
        this.materialType = materialType;
        if (materialType == 2) {
            loadVideoAd(bid);
        } else {
            loadAd(bid);
        }
    }

    /**
     * Goes straight to the video path, skipping the request report and the materialType update
     * done in loadAdWithBid.
     */
    @Override
    public void loadVideoAd() {
        loadVideoAd(null);
    }

    /**
     * Shows on the activity stored at construction, and only when an ad is loaded and that
     * activity is not finishing.
     */
    @Override
    public void showAd() {
        if (ttFullScreenVideoAd != null && !activity.isFinishing()) {
            ttFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    /**
     * Uses the caller's activity rather than the stored one, and checks only that it is non-null.
     */
    @Override
    public void showVideoAd(Activity activity) {
        if (activity != null && ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }

    }

    /**
     * After the superclass cleanup, drops the listeners and the activity and context references.
     * Later interaction callbacks then find null listeners and skip forwarding, and later loads
     * fail the activity check.
     */
    @Override
    public void destroy() {
        super.destroy();
        interstitialListener = null;
        mediaListener = null;
        activity = null;
        context = null;
    }

    /**
     * Image-material request. It needs an initialised manager and a live activity, otherwise it
     * fails with code 402118. The slot asks for one ad, an express view size of 260 by 0 and an
     * image size of 750 by 750, and is requested through loadFullScreenVideoAd.
     */
    public void loadAd(String bid) {
        if (!TTAdManagerHolder.isInit() || activity == null || activity.isFinishing()) {
            notifyExtend(new ResponseBean()
                    .setError(StringDecoder.decode(new byte[]{}, 249))
                    .setCode(402118)
                    .setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.TT));
            return;
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(260f, 0)
                .setImageAcceptedSize(750, 750)
                .withBid(bid)
                .build();
        ttAdNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int err, String msg) {
                // The extend callback gets the SDK code converted by Error.ttCodeConvert, while
                // the response report below keeps the raw code and message, with result 2.
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setError(msg).setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(err))
                        .setSuccess(false));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{}, 252), token,
                        1, materialType, 2, err, msg, ParserField.MediaSource.TT, isBidding);
            }

            // Left empty; caching is handled by the overload that receives the ad.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is stored and the interaction listener attached before success is passed
                // on, so the listener is already in place when the result is delivered.
                ttFullScreenVideoAd = ad;
                setFullScreenVideoAdInteractionListener();

                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setSuccess(true));
                // A success report uses result 1, with -10000 and an empty message in the error
                // fields.
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 68), token,
                        1, materialType, 1, -10000, "", ParserField.MediaSource.TT, isBidding);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                dealCache();
            }
        });
    }

    /**
     * Runs the same checks as loadAd(String) but fails with code 402114. The slot carries an
     * orientation instead of sizes: 2 only when DensityUtils.getOrientation returns 2, and 1 for
     * any other value.
     */
    public void loadVideoAd(String bid) {
        if (!TTAdManagerHolder.isInit() || activity == null || activity.isFinishing()) {
            notifyExtend(new ResponseBean()
                    .setError(StringDecoder.decode(new byte[]{}, 24))
                    .setCode(402114)
                    .setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.TT));
            return;
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        adNative = ttAdManager.createAdNative(activity);
        int orientation = 1;
        if (DensityUtils.getOrientation(activity) == 2) {
            orientation = 2;
        }
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .withBid(bid)
                .build();
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int err, String msg) {
                // Same failure handling as the image path: converted code for the callback, raw
                // code and message in the report.
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setError(msg).setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(err))
                        .setSuccess(false));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 0), token,
                        1, materialType, 2, err, msg, ParserField.MediaSource.TT, isBidding);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ttFullScreenVideoAd = ad;
                setFullScreenVideoAdInteractionListener();

                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setSuccess(true));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{}, 212), token,
                        1, materialType, 1, -10000, "", ParserField.MediaSource.TT, isBidding);

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                dealCache();
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * Called from both load callbacks right after ttFullScreenVideoAd is set; the null check keeps
     * a listener from being attached without an ad.
     */
    private void setFullScreenVideoAdInteractionListener() {
        if (ttFullScreenVideoAd == null) {
            return;
        }
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                if (interstitialListener != null) {
                    interstitialListener.onAdShow();
                }
                // Display delay measured from adReadyTime; for example, ready at 1000 ms and shown
                // at 3500 ms gives 2500.
                long readyTime2Display = System.currentTimeMillis() - adReadyTime;
                // On each show, both the show report and the video-start report are sent, after
                // the listener has been told.
                ReportUtil.reportThirdAdShow(StringDecryptor.decrypt2(new byte[]{}, 209), String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid, readyTime2Display, 1, isBidding);
                ReportUtil.reportThirdVideoStart(StringDecryptor.decrypt2(new byte[]{}, 195), String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid, isBidding);
            }

            @Override
            public void onAdVideoBarClick() {
                if (interstitialListener != null) {
                    interstitialListener.onAdClick();
                }
                // Click report; it is sent even when no listener is attached.
                ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{}, 202), String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid, 1, false, isBidding);
            }

            // Close is forwarded only to interstitialListener and sends no report.
            @Override
            public void onAdClose() {
                if (interstitialListener != null) {
                    interstitialListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                // Completion goes to mediaListener, not to interstitialListener.
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
            }

            // Skips are neither forwarded nor reported.
            @Override
            public void onSkippedVideo() {
            }
        });
    }

}
