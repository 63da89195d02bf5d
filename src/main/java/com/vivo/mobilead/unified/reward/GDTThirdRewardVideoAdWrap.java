/*
 * Loads and plays a reward video through the RewardVideoAD SDK class, adapting its callbacks to
 * this wrapper's publisher listener, media listener and reports. loadAd, or handleBidResponse with
 * a bidding load parameter, builds a RewardVideoAD bound to the shared rewardVideoADListener,
 * reports the request and starts loading. The listener turns load success or error into a
 * ResponseBean passed to notifyExtend, and forwards show, exposure, click, reward, completion and
 * close events. showAd plays only a loaded, unshown ad while nothing else is playing and expiry is
 * more than a second away. isBidding, once set by handleBidResponse, is included in every report.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class GDTThirdRewardVideoAdWrap extends ThirdRewardVideoAdWrap {

    private final static String TAG = null;
    private RewardVideoAD rewardVideoAD;

    public GDTThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(final ADItemData itemData, long enableTime) {
        // Missing bidding info fails with 402116 through notifyExtend, and no SDK object is
        // created.
        if (itemData == null || itemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.GDT)
                    .setCode(402116)
                    .setError(StringDecoder.decode(new byte[]{}, 39))
                    .setSuccess(false));
            return;
        }
        try {
            // Set before loading so the request report and all later reports mark this load as
            // bidding. Nothing here resets it.
            isBidding = true;
            loadAdWithBid(itemData.getIntegrationBiddingInfo().getLoadParam());
        } catch (Exception e) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.GDT)
                    .setCode(402116)
                    .setError(StringDecryptor.decrypt(new byte[]{}, 78))
                    .setSuccess(false));
        }

    }

    @Override
    public void loadAd() {
        // Passing null selects the constructor without a load parameter.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String loadParam) {
        // A null or empty load parameter selects the non-bidding constructor. Both branches use
        // the same listener.
        if (TextUtils.isEmpty(loadParam)) {
            rewardVideoAD = new RewardVideoAD(context, adParams.getPositionId(), rewardVideoADListener, true);
        } else {
            rewardVideoAD = new RewardVideoAD(context, adParams.getPositionId(), rewardVideoADListener, true, loadParam);
        }
        // 上报
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecryptor.decrypt(new byte[]{}, 141), 1, 1, 1, ParserField.MediaSource.GDT.intValue(), 2, isBidding);
        // Loading starts after the request is reported, and its outcome arrives on
        // rewardVideoADListener.
        rewardVideoAD.loadAD();
    }

    @Override
    public void showAd(Activity activity) {
        // Returns silently when nothing is loaded, the ad was already shown, or another reward
        // video is playing.
        if (rewardVideoAD == null || rewardVideoAD.hasShown() || RequestLimit.from().isPlaying()) {
            return;
        }
        // Keeps a 1000 ms margin against elapsedRealtime. For example, with expiry at 50000 the ad
        // shows only before 49000. Otherwise the listener gets 402113 and the playing flag is left
        // unset.
        if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
            RequestLimit.from().setPlaying(true);
            rewardVideoAD.showAD(activity);
        } else {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(402113, StringDecoder.decode(new byte[]{}, 31)));
            }
        }
    }

    private RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            // A successful load is reported with no show priority. Caching completes separately,
            // in onVideoCached through dealCache.
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.GDT)
                    .setShowPriority(null)
                    .setSuccess(true));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 208),
                    token, 1, 2, 1
                    , -10000, "", ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onVideoCached() {
            dealCache();
        }

        @Override
        public void onADShow() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdShow();
            }
            // Milliseconds between the recorded ready time and the SDK show callback.
            long duration = System.currentTimeMillis() - adReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 9), ParserField.MediaSource.GDT + "", token, reqId, puuid, duration, 1, isBidding);
        }

        @Override
        public void onADExpose() {
            // SDK exposure is mapped to the media listener's video start.
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            ReportUtil.reportThirdVideoStart(StringDecoder.decode(new byte[]{}, 19), ParserField.MediaSource.GDT + "", token, reqId, puuid, isBidding);
        }

        @Override
        public void onReward(Map<String, Object> info) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVerify();
            }
        }

        @Override
        public void onADClick() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(StringDecryptor.decrypt(new byte[]{}, 66), ParserField.MediaSource.GDT + "", token, reqId, puuid, 1, false, isBidding);
        }

        @Override
        public void onVideoComplete() {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onADClose() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClose();
            }
        }

        @Override
        public void onError(com.qq.e.comm.util.AdError adError) {
            // A null error is replaced with an empty AdError so that the code and message reads
            // below do not throw.
            if (adError == null) {
                adError = new com.qq.e.comm.util.AdError();
            }
            // 回传素材端
            if (adError.getErrorCode() == 5002 || adError.getErrorCode() == 5003) {
                if (mediaListener != null) {
                    mediaListener.onVideoError(new VivoAdError(com.vivo.mobilead.unified.base.config.Error.gdtCodeConvert(adError.getErrorCode()), adError.getErrorMsg()));
                }
                return;
            }

            // All other errors become a failed response with the converted code, while the report
            // that follows keeps the raw SDK code.
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.GDT)
                    .setShowPriority(null)
                    .setSuccess(false)
                    .setCode(com.vivo.mobilead.unified.base.config.Error.gdtCodeConvert(adError.getErrorCode()))
                    .setError(adError.getErrorMsg()));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt(new byte[]{}, 182),
                    token, 1, 2, 2, adError.getErrorCode(), adError.getErrorMsg(), ParserField.MediaSource.GDT, isBidding);
        }
    };

}
