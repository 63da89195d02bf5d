/*
 * Wraps the TT reward video SDK behind ThirdRewardVideoAdWrap. The constructor prepares an AdSlot
 * builder sized to the screen, and loadAd or handleBidResponse both end in loadAdWithBid, which
 * checks SDK init, optionally adds a bid, reports the request and asks the SDK for an ad. Every
 * load outcome is passed to notifyExtend as a ResponseBean and reported. A loaded ad gets the
 * shared interaction listener and is kept in ttRewardVideoAd. showAd plays it only for a live
 * activity when RequestLimit shows nothing else playing, and close or video error clears the
 * stored ad.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class TTThirdRewardVideoAdWrap extends ThirdRewardVideoAdWrap {

    private static final String TAG = null;
    /**
     * Ad from the last successful load; set in onRewardVideoAdLoad and cleared on close or video
     * error, so showAd does nothing after either until a new load succeeds.
     */
    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Built once in the constructor and reused by every load; withBid in loadAdWithBid is applied
     * to this same shared builder.
     */
    private AdSlot.Builder builder;
    /**
     * One listener shared by every loaded ad: playback events go to mediaListener and close/reward
     * go to rewardVideoAdListener, each null-checked because either may be unset.
     */
    private TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            // Show latency measured from adReadyTime, which the caller sets when it declares the
            // ad ready; e.g. ready at 1000 ms and shown at 3500 ms reports 2500.
            long duration = System.currentTimeMillis() - adReadyTime;
            ReportUtil.reportThirdAdShow(StringDecryptor.decode(new byte[]{}, 14), ParserField.MediaSource.TT + "", token, reqId, puuid, duration, 1, isBidding);
            ReportUtil.reportThirdVideoStart(StringDecryptor.decode(new byte[]{}, 120), ParserField.MediaSource.TT + "", token, reqId, puuid, isBidding);
        }

        @Override
        public void onAdVideoBarClick() {
            ReportUtil.reportThirdAdClick(StringDecryptor.decode(new byte[]{}, 34), ParserField.MediaSource.TT + "", token, reqId, puuid, 1, false, isBidding);
        }

        @Override
        public void onAdClose() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClose();
            }
            // Dropping the reference keeps showAd from replaying a closed ad.
            ttRewardVideoAd = null;
        }

        @Override
        public void onVideoComplete() {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onVideoError() {
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(402119, StringDecryptor.decode(new byte[]{}, 209)));
            }
            // After a playback error the ad is dropped as well, so a later showAd is a no-op.
            ttRewardVideoAd = null;
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                   String rewardName, int code, String msg) {
            // Only a verified reward is forwarded; the amount, name, code and message are not
            // passed on.
            if (rewardVerify && rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVerify();
            }
        }

        @Override
        public void onSkippedVideo() {
        }
    };

    public TTThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
        // Full screen pixel size is offered as the accepted image size; orientation comes from
        // DensityUtils.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        builder = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setOrientation(DensityUtils.getOrientation(context));
    }

    @Override
    public void handleBidResponse(ADItemData data, long bestFloorPrice) {
        // Bidding needs both the item and its bidding info; otherwise the load fails at once with
        // 402114. isBidding is set before loading so every report made during the load carries the
        // bidding flag.
        if (data != null && data.getIntegrationBiddingInfo() != null) {
            try {
                isBidding = true;
                loadAdWithBid(data.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                notifyExtend(new ResponseBean()
                        .setSuccess(false).setCode(402114)
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setError(StringDecryptor.decode(new byte[]{}, 67)));
            }
        } else {
            notifyExtend(new ResponseBean()
                    .setSuccess(false).setCode(402114)
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setError(StringDecryptor.decode(new byte[]{}, 99)));
        }
    }

    @Override
    public void loadAd() {
        // Plain load: a null bid leaves the builder's bid untouched.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String bid) {
        // Without an initialised TT SDK the load fails with 402114 and no request report is sent.
        if (!TTAdManagerHolder.isInit()) {
            notifyExtend(new ResponseBean().setSuccess(false)
                    .setCode(402114)
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setError(StringDecoder.decode(new byte[]{}, 27)));
            return;
        }
        // Null or empty bids are skipped, so only a real bid string reaches the builder.
        if (!TextUtils.isEmpty(bid)) {
            builder.withBid(bid);
        }
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 240), 1, 1, 1, ParserField.MediaSource.TT, 2, isBidding);
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(context);
        ttAdNative.loadRewardVideoAd(builder.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK code is converted by ttCodeConvert for the ResponseBean, while the raw
                // code i is what gets reported.
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setShowPriority(null)
                        .setSuccess(false)
                        .setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(i))
                        .setError(s));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 24), token, 1, 2, 2,
                        i, s, ParserField.MediaSource.TT, isBidding);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A null ad in a load callback is treated as a failure with code 402114.
                if (ad == null) {
                    notifyExtend(new ResponseBean()
                            .setMediaSource(ParserField.MediaSource.TT)
                            .setShowPriority(null)
                            .setSuccess(false)
                            .setCode(402114)
                            .setError(StringDecoder.decode(new byte[]{}, 99)));
                    ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decode(new byte[]{}, 139), token,
                            1, 2, 2, 402114, StringDecryptor.decode(new byte[]{}, 255), ParserField.MediaSource.TT, isBidding);
                } else {
                    // The listener is attached and the ad stored before success is announced, so a
                    // caller reacting to the success can show it at once and still get events.
                    ad.setRewardAdInteractionListener(rewardAdInteractionListener);
                    ttRewardVideoAd = ad;
                    notifyExtend(new ResponseBean()
                            .setMediaSource(ParserField.MediaSource.TT)
                            .setShowPriority(null)
                            .setSuccess(true));
                    // A success report passes -10000 and an empty message in the error fields.
                    ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 155), token,
                            1, 2, 1, -10000, "", ParserField.MediaSource.TT, isBidding);
                }
            }


            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Only this cached overload reacts, by calling dealCache; the no-argument variant
                // does nothing.
                dealCache();
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // A null or finishing activity is ignored without any callback.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (ttRewardVideoAd != null) {
            // RequestLimit holds a global playing flag allowing one play at a time; it is set
            // before showing and is not reset here, only on a show exception in
            // UnionRewardVideoAdWrap.
            if (RequestLimit.from().isPlaying()) {
                return;
            }
            RequestLimit.from().setPlaying(true);
            ttRewardVideoAd.showRewardVideoAd(activity);
        }
    }
}
