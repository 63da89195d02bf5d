/*
 * Adapts the UnifiedInterstitialAD SDK to the ThirdInterstitialAdWrap contract. Every load goes
 * through loadAdWithBid, which records the material type and picks the plain or full-screen path,
 * and handleBidResponse enters that same path with a bidding load parameter. The shared listener
 * passes SDK events on to the wrapper's listeners and reports each stage through ReportUtil, while
 * load outcomes go to notifyExtend as ResponseBean objects. Each load destroys the previous SDK
 * instance first, so at most one is held, and a close event destroys it and clears the listener
 * and activity references.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class GDTThirdInterstitialAdWrap extends ThirdInterstitialAdWrap {

    /**
     * The single live SDK instance; it is null before the first load and after destroy.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;
    /**
     * One listener object is handed to every SDK instance built here, so callbacks read the
     * wrapper's fields such as token, reqId and isBidding as they are when the event fires.
     */
    private UnifiedInterstitialADListener interstitialADListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            // The media listener is attached only once an ad has arrived, and only if destroy has
            // not cleared the instance in the meantime.
            if (unifiedInterstitialAD != null) {
                unifiedInterstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {}
                    @Override
                    public void onVideoLoading() {}
                    @Override
                    public void onVideoReady(long l) {}
                    @Override
                    public void onVideoStart() {
                        if (mediaListener != null) {
                            mediaListener.onVideoStart();
                        }
                        // Video start is reported with the same token, reqId and puuid identifiers
                        // as the show and click reports.
                        ReportUtil.reportThirdVideoStart(StringDecoder.decode(new byte[]{}, 233), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, 1, isBidding);

                    }
                    @Override
                    public void onVideoPause() {
                        if (mediaListener != null) {
                            mediaListener.onVideoPause();
                        }
                    }
                    @Override
                    public void onVideoComplete() {
                        if (mediaListener != null) {
                            mediaListener.onVideoCompletion();
                        }
                    }
                    @Override
                    public void onVideoError(AdError adError) {
                        if (mediaListener != null) {
                            // The SDK error code is mapped through Error.gdtCodeConvert, so media
                            // listeners receive the wrapper's code set.
                            mediaListener.onVideoError(new VivoAdError(Error.gdtCodeConvert(adError.getErrorCode()), adError.getErrorMsg()));
                        }
                    }
                    @Override
                    public void onVideoPageOpen() {}
                    @Override
                    public void onVideoPageClose() {}
                });
            }
            // Success is sent to notifyExtend even when no SDK instance was present to take the
            // media listener.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setSuccess(true));
            // Result flag 1 with code -10000 and an empty message marks a success, whereas onNoAD
            // sends flag 2 with the SDK's raw code and message.
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt(new byte[]{}, 250), token, 1, materialType, 1, -10000, "", ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onADExposure() {
            if (interstitialListener != null) {
                interstitialListener.onAdShow();
            }
            // Milliseconds from adReadyTime to exposure; for example, ready at 1000 and exposed at
            // 3500 gives a delta of 2500.
            long delta = System.currentTimeMillis() - adReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 240), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, delta, 1, isBidding);
        }

        @Override
        public void onADOpened() {}

        @Override
        public void onADClosed() {
            if (interstitialListener != null) {
                interstitialListener.onAdClose();
            }
            // The SDK instance is destroyed before the references are cleared, so any later
            // callback finds null listeners and does nothing.
            destroy();
            interstitialListener = null;
            mediaListener = null;
            activity = null;
            context = null;
        }

        @Override
        public void onADClicked() {
            if (interstitialListener != null) {
                interstitialListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(StringDecryptor.decrypt(new byte[]{}, 241), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, 1, false, isBidding);
        }

        @Override
        public void onADLeftApplication() {}

        @Override
        public void onNoAD(AdError adError) {
            // Failure gives the converted code to notifyExtend but the raw SDK code to the
            // response report.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setError(adError.getErrorMsg()).setCode(Error.gdtCodeConvert(adError.getErrorCode())).setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt(new byte[]{}, 166), token, 1, materialType, 2, adError.getErrorCode(), adError.getErrorMsg(), ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onVideoCached() {
            // Caching of video material is handled by dealCache.
            dealCache();
        }

        @Override
        public void onRenderSuccess() {}

        @Override
        public void onRenderFail() {
            // A render failure goes only to notifyExtend, with no ReportUtil call.
            notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 42)).setCode(402126).setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
        }
    };
    /**
     * Set by loadAdWithBid and read by the response reports in onADReceive and onNoAD.
     */
    private int materialType;
    public GDTThirdInterstitialAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void handleBidResponse(int materialType, ADItemData adItemData, long mt) {
        // Both the item and its bidding info are required; otherwise no load starts and failure
        // code 402116 is sent.
        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            try {
                // isBidding is set before loading, so the request report and all later callbacks
                // carry it.
                isBidding = true;
                loadAdWithBid(materialType, adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                // An exception while loading is reported with the same code as missing bidding
                // info.
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setError(StringDecryptor.decrypt(new byte[]{}, 214)).setCode(402116).setSuccess(false));
            }
        } else {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setError(StringDecoder.decode(new byte[]{}, 145)).setCode(402116).setSuccess(false));
        }
    }

    @Override
    public void loadAd(int materialType) {
        // A null load parameter selects the non-bidding SDK constructor further down.
        loadAdWithBid(materialType, null);
    }

    @Override
    public void loadVideoAd() {
        loadVideoAd(null);
    }

    public void loadAdWithBid(int materialType, String loadParam) {
        // The request is reported before materialType is stored and before the SDK instance is
        // created.
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecryptor.decrypt(new byte[]{}, 46), 1, 1, 1, ParserField.MediaSource.GDT.intValue(), materialType, isBidding);
        this.materialType = materialType;
        // Material type 2 takes the full-screen path and any other value the plain path; for
        // example, 1 leads to loadAd(loadParam).
        if (materialType == 2) {
            loadVideoAd(loadParam);
        } else {
            loadAd(loadParam);
        }
    }

    @Override
    public void showAd() {
        // Uses the activity field from construction, while showVideoAd checks the activity passed
        // in.
        if (unifiedInterstitialAD != null && !activity.isFinishing()) {
            unifiedInterstitialAD.show(activity);
        }
    }

    @Override
    public void showVideoAd(Activity activity) {
        if (unifiedInterstitialAD != null && !activity.isFinishing()) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        }
    }

    @Override
    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String loadParam) {
        // Destroying first closes and releases any previously loaded instance before it is
        // replaced.
        destroy();
        // A null or empty loadParam uses the three-argument constructor; otherwise the bidding
        // parameter goes to the five-argument one.
        if (TextUtils.isEmpty(loadParam)) {
            unifiedInterstitialAD = new UnifiedInterstitialAD(activity, adParams.getPositionId(), interstitialADListener);
        } else {
            unifiedInterstitialAD = new UnifiedInterstitialAD(activity, adParams.getPositionId(), interstitialADListener, null, loadParam);
        }
        unifiedInterstitialAD.setVideoOption(getVideoOption());
        unifiedInterstitialAD.loadAD();
    }

    public void loadVideoAd(String loadParam) {
        destroy();
        if (TextUtils.isEmpty(loadParam)) {
            unifiedInterstitialAD = new UnifiedInterstitialAD(activity, adParams.getPositionId(), interstitialADListener);
        } else {
            unifiedInterstitialAD = new UnifiedInterstitialAD(activity, adParams.getPositionId(), interstitialADListener, null, loadParam);
        }
        // The full-screen path sets a play policy and an unmuted video option, then calls
        // loadFullScreenAD instead of loadAD.
        unifiedInterstitialAD.setVideoPlayPolicy(2);
        unifiedInterstitialAD.setVideoOption(getFullVideoOption());
        unifiedInterstitialAD.loadFullScreenAD();
    }

    @Override
    public void destroy() {
        if (unifiedInterstitialAD != null) {
            // close runs before destroy, and the field is nulled so that repeated calls do
            // nothing.
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
    }

    private VideoOption getVideoOption() {
        // The plain interstitial auto-plays muted with policy 0, whereas the full-screen option
        // below is unmuted with policy 2.
        return new VideoOption.Builder().setAutoPlayMuted(true).setEnableUserControl(true).setAutoPlayPolicy(0).build();
    }
    private VideoOption getFullVideoOption() {
        return new VideoOption.Builder().setAutoPlayMuted(false).setEnableUserControl(true).setAutoPlayPolicy(2).build();
    }
}
