/*
 * Wraps a GDT unified banner view so that it loads and reports through the shared third-party
 * banner flow. Both loadAd and handleBidResponse end in loadAdWithBid, which builds a fresh
 * UnifiedBannerView, sets its refresh interval, reports the request and starts loading. The
 * listener turns each SDK event into a ResponseBean passed to notifyExtend, forwards show, click
 * and close to bannerAdListener when one is set, and sends the matching reports. The SDK view goes
 * into bannerView only after an ad is received, and closing the ad tears both down through
 * destroy.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class GDTThirdBannerAdWrap extends ThirdBannerAdWrap {
    /**
     * Seconds between automatic refreshes. It starts from the request parameters, and if that is
     * not positive the first load replaces it with the global banner setting, which later loads
     * then keep.
     */
    private int refreshSeconds;
    private UnifiedBannerView gdtBannerView;

    public GDTThirdBannerAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        refreshSeconds = adParams.getRefreshIntervalSeconds();
    }

    /**
     * This is a field initializer, so the listener exists before any load call hands it to the SDK
     * view.
     */
    private final UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError error) {
            String msg;
            int errorCode;
            if (error != null) {
                msg = error.getErrorMsg();
                // The SDK's error code is converted to this SDK's own code, while the message is
                // passed through unchanged.
                errorCode = com.vivo.mobilead.unified.base.config.Error.gdtCodeConvert(error.getErrorCode());
            } else {
                msg = StringDecoder.decode(new byte[]{}, 70);
                // With no error object there is nothing to convert, so the fixed code 402116 is
                // notified and reported.
                errorCode = 402116;
            }
            ResponseBean responseBean = new ResponseBean().setError(msg).setCode(errorCode).setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.GDT);
            notifyExtend(responseBean);
            // A failure report passes 2 with the converted code and message, where the success
            // report below passes 1, -10000 and an empty message.
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{}, 67), token, 1, 1, 2, errorCode, msg, ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onADReceive() {
            if (gdtBannerView != null) {
                // Clearing first leaves bannerView holding only the latest SDK view, so repeated
                // receives do not stack views.
                bannerView.removeAllViews();
                bannerView.addView(gdtBannerView);
            }
            ResponseBean responseBean = new ResponseBean().setSuccess(true)
                    .setMediaSource(ParserField.MediaSource.GDT);
            notifyExtend(responseBean);
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{}, 181), token, 1, 1, 1, -10000, "", ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onADExposure() {
            if (bannerAdListener != null) {
                bannerAdListener.onAdShow();
            }
            // The delay is measured from adReadyTime: an ad ready at 10000 ms and exposed at 12500
            // ms reports 2500.
            long showDuration = System.currentTimeMillis() - adReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{},24), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, showDuration, 1, isBidding);
        }

        @Override
        public void onADClosed() {
            if (bannerAdListener != null) {
                bannerAdListener.onAdClose();
            }
            // Closing also releases the SDK view and empties the container, so showing another ad
            // needs a new load.
            destroy();
        }

        @Override
        public void onADClicked() {
            if (bannerAdListener != null) {
                bannerAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{},61), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, 1, false, isBidding);
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }
    };

    @Override
    public void destroy() {
        // Base cleanup runs first. The SDK view is then destroyed only if a load created it, but
        // the container is emptied either way.
        super.destroy();
        if (gdtBannerView != null) {
            gdtBannerView.destroy();
        }
        bannerView.removeAllViews();

    }

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String loadParam) {
        // A null or empty bid parameter uses the plain constructor. Otherwise the five-argument
        // form carries the bid's load parameter.
        if (TextUtils.isEmpty(loadParam)) {
            gdtBannerView = new UnifiedBannerView(activity, adParams.getPositionId(), unifiedBannerADListener);
        } else {
            gdtBannerView = new UnifiedBannerView(activity, adParams.getPositionId(), unifiedBannerADListener, null, loadParam);
        }

        // For example, 0 from AdParams with a global setting of 30 gives 30, while a configured 15
        // is kept.
        refreshSeconds = refreshSeconds > 0 ? refreshSeconds : FPSetting.getInstance().getBannerRefreshSeconds();
        gdtBannerView.setRefresh(refreshSeconds);
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{}, 86), 1, 1, 1, ParserField.MediaSource.GDT.intValue(), 1, isBidding);
        gdtBannerView.loadAD();
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long expireTime) {

        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            try {
                // The flag is set before loading so that request and response reports from this
                // load carry the bidding marker.
                isBidding = true;
                loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                ResponseBean responseBean = new ResponseBean().setMediaSource(ParserField.MediaSource.GDT)
                        .setError(StringDecryptor.decrypt2(new byte[]{},245)).setCode(402116).setSuccess(false);
                notifyExtend(responseBean);
            }
        } else {
            // Missing item or bidding info fails at once, without creating a view or sending a
            // request report.
            ResponseBean responseBean = new ResponseBean().setMediaSource(ParserField.MediaSource.GDT)
                    .setError(StringDecryptor.decrypt2(new byte[]{},77)).setCode(402116).setSuccess(false);
            notifyExtend(responseBean);
        }
    }
}
