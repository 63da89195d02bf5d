/*
 * Loads a single openadsdk express banner, renders it and shows the rendered view inside
 * bannerView. Both loadAd and handleBidResponse go through loadAdWithBid, which checks that the
 * SDK holder is initialised, builds an AdSlot sized from the screen, reports the request and asks
 * for a banner. The load callback keeps the first returned ad, sets its slide interval and its
 * dislike and interaction listeners, then renders it. The render callbacks report success or
 * failure through notifyExtend and ReportUtil. Show and click go to bannerAdListener when it is
 * set, and a dislike selection closes and destroys the wrap.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class TTThirdBannerAdWrap extends ThirdBannerAdWrap {
    /**
     * Seconds between slides. A non-positive value from the request parameters is replaced by the
     * global banner setting on the first successful load and then kept.
     */
    private int refreshSeconds;
    /**
     * Set only when a load returns ads, so it stays null until then, a case that destroy allows
     * for.
     */
    private TTNativeExpressAd bannerAd;

    public TTThirdBannerAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        refreshSeconds = adParams.getRefreshIntervalSeconds();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerView.removeAllViews();
    }

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String loadParam) {
        // Without an initialised holder, no slot is built and no request is reported. The caller
        // only gets a failure notice with code 402114.
        if (! TTAdManagerHolder.isInit()) {
            ResponseBean responseBean = new ResponseBean().setError(StringDecoder.decode(new byte[]{},106)).setCode(402114).setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.TT);
            notifyExtend(responseBean);
            return;
        }

        float deviceWidth = DeviceInfo.getDeviceWidth();
        float deviceHeight = DeviceInfo.getDeviceHeight();
        // The smaller screen side serves as the banner width whatever the orientation.
        float minHeight = Math.min(deviceWidth, deviceHeight);
        // The height is 17/108 of that width: a 1080 px side gives round(170.0) = 170 px.
        int height = Math.round(17.0F * minHeight / 108.0F);


        // The pixel sizes are divided by the density before going into the slot, so 1080 × 170 px
        // at density 3 becomes 360 × 57.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true).setAdCount(1);
        //支持自定义穿山甲广告容器的宽高,传的宽高值需要小于等于实际视图的宽高
        builder = builder.setExpressViewAcceptedSize(Math.round(minHeight / DeviceInfo.getDeviceDensity()), Math.round(height / DeviceInfo.getDeviceDensity()));

        // A plain load passes null to withBid, while a bid load passes the bid's load parameter.
        AdSlot adSlot = builder.setImageAcceptedSize(640, 100)
                .withBid(loadParam)
                .build();
        // The request is reported before the asynchronous load starts, so it is sent whether or
        // not a load callback arrives.
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{},138), 1, 1, 1, ParserField.MediaSource.TT.intValue(), 1, isBidding);

        TTAdManagerHolder.get().createAdNative(context).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorId, String errorMsg) {
                ResponseBean responseBean = new ResponseBean().setError(errorMsg).setCode(errorId).setSuccess(false)
                        .setMediaSource(ParserField.MediaSource.TT);
                notifyExtend(responseBean);
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{},14), token, 1, 1, 2, errorId, errorMsg, ParserField.MediaSource.TT, isBidding);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is treated as a failure with code 402114, and nothing is
                // stored.
                if (ads == null || ads.size() == 0) {
                    ResponseBean responseBean = new ResponseBean().setCode(402114).setError(StringDecoder.decode(new byte[]{},139)).setSuccess(false)
                            .setMediaSource(ParserField.MediaSource.TT);
                    notifyExtend(responseBean);
                    ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{},235), token, 1, 1, 2, 402114, StringDecryptor.decrypt2(new byte[]{},119), ParserField.MediaSource.TT, isBidding);
                    return;
                }
                // Only the first ad is used, and any others in the list are ignored.
                bannerAd = ads.get(0);
                refreshSeconds = refreshSeconds > 0 ? refreshSeconds : FPSetting.getInstance().getBannerRefreshSeconds();
                // The interval is given in milliseconds, so 30 seconds becomes 30000.
                bannerAd.setSlideIntervalTime(refreshSeconds * 1000);
                bannerAd.setDislikeCallback(activity, dislikeInteractionCallback);
                bannerAd.setExpressInteractionListener(expressAdInteractionListener);
                // Success is not notified here. The outcome arrives through onRenderSuccess or
                // onRenderFail of the interaction listener set just above.
                bannerAd.render();
            }
        });

    }

    /**
     * This is a field initializer, so the listener already exists when the load callback attaches
     * it to the ad.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{},73), String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid, 1, false, isBidding);

        }

        @Override
        public void onAdShow(View view, int type) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdShow();
            }
            // Elapsed time since adReadyTime: ready at 10000 ms and shown at 12500 ms reports
            // 2500.
            long showDuration = System.currentTimeMillis() - adReadyTime;
            ReportUtil.reportThirdAdShow(StringDecryptor.decrypt2(new byte[]{},76), String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid, showDuration, 1, isBidding);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // The notice carries the code converted by ttCodeConvert, but the report below sends
            // the SDK's raw code.
            ResponseBean responseBean = new ResponseBean().setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(code)).setError(msg).setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.TT);
            notifyExtend(responseBean);
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{},195), token, 1, 1, 2, code, msg, ParserField.MediaSource.TT, isBidding);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // A null rendered view counts as a failure with code 402114, so bannerView changes
            // only when there is a view to show.
            if (view != null) {
                // Clearing first keeps only the newest rendered view in the container.
                bannerView.removeAllViews();
                bannerView.addView(view);
                ResponseBean responseBean = new ResponseBean().setSuccess(true)
                        .setMediaSource(ParserField.MediaSource.TT);
                notifyExtend(responseBean);
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{},114), token, 1, 1, 1, -10000, "", ParserField.MediaSource.TT, isBidding);
            } else {
                ResponseBean responseBean = new ResponseBean().setCode(402114).setError(StringDecryptor.decrypt2(new byte[]{},109)).setSuccess(false)
                        .setMediaSource(ParserField.MediaSource.TT);
                notifyExtend(responseBean);
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecryptor.decrypt2(new byte[]{},95), token, 1, 1, 2, 402114, StringDecoder.decode(new byte[]{},83), ParserField.MediaSource.TT, isBidding);
            }

        }
    };


    private TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback = new TTAdDislike.DislikeInteractionCallback() {

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            // Picking a dislike option counts as closing: the listener is told, then destroy
            // releases the ad and empties the container. Cancel and show do nothing.
            if (bannerAdListener != null) {
                bannerAdListener.onAdClose();
            }
            destroy();
        }

        @Override
        public void onCancel() {

        }


        @Override
        public void onShow() {

        }

    };

    @Override
    public void handleBidResponse(ADItemData adItemData, long expireTime) {

        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            try {
                // The flag is set before loading so that request and response reports from this
                // load carry the bidding marker.
                isBidding = true;
                loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                ResponseBean responseBean = new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                        .setError(StringDecryptor.decrypt2(new byte[]{},45)).setCode(402114).setSuccess(false);
                notifyExtend(responseBean);
            }
        } else {
            // Missing item or bidding info fails at once, without checking SDK initialisation or
            // sending a request report.
            ResponseBean responseBean = new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setError(StringDecoder.decode(new byte[]{},155)).setCode(402114).setSuccess(false);
            notifyExtend(responseBean);
        }
    }
}
