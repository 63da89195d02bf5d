/*
 * Wraps a third-party feed ad SDK behind the ThirdNativeExpressAdWrap contract: a plain or bidding
 * load builds a KsScene from the numeric position id and requests feed ads asynchronously. The
 * load callback keeps the first ad and reports success as soon as it has a feed view. There is no
 * separate render step. updateView then sets the video play configuration, attaches the
 * interaction listener and wraps the feed view as mNativeExpressView. The listener forwards show,
 * click and dislike events to mAdListener and reports them with the mIsBidding flag.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.view.nativeexpress.KsNativeExpressView;
import com.vivo.mobilead.unified.nativead.ThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.KSAdManagerHolder;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class KsThirdNativeExpressAdWrap extends ThirdNativeExpressAdWrap {

    /**
     * Set only in onFeedAdLoad after the first ad passes all checks; updateView does nothing while
     * it is null.
     */
    private KsFeedAd mKsFeedAd;

    public KsThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long bidTimes) {
        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            try {
                this.mIsBidding = true;
                loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 121)).setCode(402130).setSuccess(false).setMediaSource(ParserField.MediaSource.KS));
            }
        } else {
            notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 13)).setCode(402130).setSuccess(false).setMediaSource(ParserField.MediaSource.KS));
        }
    }

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String bidResponse) {
        // Unlike a plain load, this also requires KSAdManagerHolder to report the SDK as
        // initialized; otherwise only a 402130 failure is notified.
        if (!KSAdManagerHolder.isInit() || mContext == null || mAdParams == null || TextUtils.isEmpty(mAdParams.getPositionId())) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(402130).setError(StringDecoder.decode(new byte[]{}, 62)).setSuccess(false));
            return;
        }

        try {
            // The position id must be a decimal long: "12345" becomes 12345L, while "abc" throws
            // NumberFormatException, which the catch below turns into a 402130 failure.
            long positionId = Long.parseLong(mAdParams.getPositionId());
            KsScene.Builder builder = new KsScene.Builder(positionId);
            //竞价加载时设置bidResponseV2
            if (!TextUtils.isEmpty(bidResponse)) {
                builder.setBidResponseV2(bidResponse);
            }
            KsScene loadConfigFeedAd = builder.build();

            // The load is asynchronous, so the request report below runs before either callback
            // fires.
            KsAdSDK.getLoadManager().loadConfigFeedAd(loadConfigFeedAd, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The notification uses the code mapped by kwaiCodeConvert, while the report
                    // keeps the SDK's raw code and message.
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(com.vivo.mobilead.unified.base.config.Error.kwaiCodeConvert(i)).setError(s).setSuccess(false));
                    ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecryptor.decrypt2(new byte[]{}, 160), mReport.token, 0, 1, 2, i, s, ParserField.MediaSource.KS, mIsBidding);
                }

                @Override
                public void onFeedAdLoad(@Nullable List<KsFeedAd> ksFeedAds) {
                    // A null or empty list, a null first ad, or a first ad whose feed view is null
                    // are all rejected. getFeedView is called here and again in updateView.
                    if (ksFeedAds == null || ksFeedAds.size() <= 0 || ksFeedAds.get(0) == null || ksFeedAds.get(0).getFeedView(mContext) == null) {
                        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(402130).setError(StringDecryptor.decrypt2(new byte[]{}, 44)).setSuccess(false));
                        ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 10), mReport.token, 0, 1, 2, 402130, StringDecryptor.decrypt2(new byte[]{}, 178), ParserField.MediaSource.KS, mIsBidding);
                        return;
                    }

                    mKsFeedAd = ksFeedAds.get(0);

                    // Success is reported at load time; updateView must still be called to build
                    // the view that the interaction callbacks need.
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setSuccess(true));
                    ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 158), mReport.token, 0, 1, 1, -10000, "", ParserField.MediaSource.KS, mIsBidding);
                }
            });

            ReportUtil.reportThirdAdRequest(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 167), 1, 0, 1, ParserField.MediaSource.KS.intValue(), 1, mIsBidding);
        } catch (Exception e) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(402130).setError(StringDecryptor.decrypt2(new byte[]{}, 51)).setSuccess(false));
        }
    }

    @Override
    public void updateView() {
        if (mKsFeedAd != null) {
            // The feed view is fetched again; if it is null, no config or listener is attached and
            // no wrapper is built.
            View convertView = mKsFeedAd.getFeedView(mContext);
            if (convertView != null) {
                int videoPolicy = mAdParams.getVideoPolicy();
                boolean dataFlowAutoStart = false;
                // Policy 0 allows autoplay on mobile data only when NetUtils.getNetType returns
                // 100. Policy 1 always allows it and policy 2 never does; any other value leaves
                // it false.
                if (videoPolicy == 0) {
                    dataFlowAutoStart = NetUtils.getNetType(mContext) == 100;
                } else if (videoPolicy == 1) {
                    dataFlowAutoStart = true;
                } else if (videoPolicy == 2) {
                    dataFlowAutoStart = false;
                }
                // Sound is always off at start, whatever the policy.
                KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(dataFlowAutoStart).build();
                mKsFeedAd.setVideoPlayConfig(config);
                // The listener is attached only here, so show and click events arrive only after
                // updateView succeeds.
                mKsFeedAd.setAdInteractionListener(adInteractionListener);

                mNativeExpressView = new KsNativeExpressView(mContext, convertView);
            }
        }
    }

    private KsFeedAd.AdInteractionListener adInteractionListener = new KsFeedAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
            // Click forwarding needs both the listener and the wrapper; the click is reported
            // either way.
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClick(mNativeExpressView);
            }
            ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{}, 70), String.valueOf(ParserField.MediaSource.KS), mReport.token, mReport.reqId, mReport.posId, 0, false, mIsBidding);
        }

        @Override
        public void onDislikeClicked() {
            // A dislike is forwarded as a close event.
            if (mAdListener != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClose(mNativeExpressView);
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onAdShow() {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdShow(mNativeExpressView);
            }
            // Milliseconds from the inherited ready time to the show callback, e.g. ready at 2000
            // and shown at 2600 gives 600.
            long duration = System.currentTimeMillis() - mAdReadyTime;
            ReportUtil.reportThirdAdShow(StringDecryptor.decrypt2(new byte[]{}, 119), String.valueOf(ParserField.MediaSource.KS), mReport.token, mReport.reqId, mReport.posId, duration, 0, mIsBidding);
        }
    };
}
