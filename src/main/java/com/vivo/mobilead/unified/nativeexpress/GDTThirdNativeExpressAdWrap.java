/*
 * Wraps a third-party native express ad SDK behind the ThirdNativeExpressAdWrap contract: a plain
 * or bidding load builds a NativeExpressAD, requests one ad, and reports the request. The inner
 * listener keeps the first returned ADView, renders it, and reports success through notifyExtend
 * only when rendering succeeds. updateView must then be called to wrap that view as
 * mNativeExpressView. Later exposure, click and close callbacks are forwarded to mAdListener only
 * once that wrapper exists, and every outcome is also reported with the mIsBidding flag.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.nativeexpress.GDTNativeExpressView;
import com.vivo.mobilead.unified.nativead.ThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class GDTThirdNativeExpressAdWrap extends ThirdNativeExpressAdWrap {

    /**
     * Set in onADLoaded from the first returned view; until then updateView leaves
     * mNativeExpressView untouched.
     */
    private NativeExpressADView mNativeExpressADView;

    public GDTThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long bidTimes) {
        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            try {
                this.mIsBidding = true;
                loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                notifyExtend(new ResponseBean().setError(StringDecryptor.decrypt2(new byte[]{}, 77)).setCode(402116).setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
            }
        } else {
            // A missing item or missing bidding info fails at once without sending any request to
            // the SDK.
            notifyExtend(new ResponseBean().setError(StringDecryptor.decrypt2(new byte[]{}, 181)).setCode(402116).setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
        }
    }

    @Override
    public void loadAd() {
        // Passing null makes loadAdWithBid pick the constructor without a bid response.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String bidResponse) {
        // Without a context, params or a non-empty position id nothing is requested; only a 402116
        // failure is notified.
        if (mContext == null || mAdParams == null || TextUtils.isEmpty(mAdParams.getPositionId())) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setCode(402116).setError(StringDecryptor.decrypt2(new byte[]{}, 248)).setSuccess(false));
            return;
        }

        int width = getWidth(mContext, mAdParams.getNativeExpressWidth());
        // Defaults to the ADSize full-width / auto-height constants; only a positive computed
        // width replaces the full width, while the height always stays automatic.
        ADSize adSize = new ADSize(-1, -2);
        if (width > 0) {
            adSize = new ADSize(width, -2);
        }

        NativeExpressAD nativeExpressAD;
        // A null or empty bid response falls back to the ordinary constructor, so a bidding item
        // with a blank load param loads like a normal request.
        if (!TextUtils.isEmpty(bidResponse)) {
            nativeExpressAD = new NativeExpressAD(mContext, adSize, mAdParams.getPositionId(), mNativeExpressADListener, bidResponse);
        } else {
            nativeExpressAD = new NativeExpressAD(mContext, adSize, mAdParams.getPositionId(), mNativeExpressADListener);
        }

        VideoOption.Builder builder = new VideoOption.Builder();
        // Video allows user control, follows the caller's autoplay policy and always starts muted.
        builder.setEnableUserControl(true).setAutoPlayPolicy(mAdParams.getVideoPolicy()).setAutoPlayMuted(true);
        nativeExpressAD.setVideoOption(builder.build());

        // Asks for exactly one ad, which matches onADLoaded using only the first list element.
        nativeExpressAD.loadAD(1);

        // Reported right after loadAD returns, so the request is counted whether the asynchronous
        // load later succeeds or fails.
        ReportUtil.reportThirdAdRequest(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 191), 1, 0, 1, ParserField.MediaSource.GDT.intValue(), 1, mIsBidding);
    }

    @Override
    public void updateView() {
        if (mNativeExpressADView != null) {
            mNativeExpressView = new GDTNativeExpressView(mContext, mNativeExpressADView, mReport.token, mReport.reqId, mReport.posId, mIsBidding);
        }
    }

    /**
     * Callbacks run in the order onADLoaded, then onRenderSuccess or onRenderFail, then exposure,
     * click and close. Success is signalled only after rendering, so an ad that loads but never
     * renders is never reported as ready.
     */
    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // A null list, an empty list or a null first element all count as a failed load.
            if (list != null && list.size() > 0 && list.get(0) != null) {
                mNativeExpressADView = list.get(0);
                mNativeExpressADView.render();
            } else {
                notifyExtend(new ResponseBean().setError(StringDecryptor.decrypt2(new byte[]{}, 224)).setCode(402116).setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
                ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 173), mReport.token, 0, 1, 2, 402116, StringDecoder.decode(new byte[]{}, 137), ParserField.MediaSource.GDT, mIsBidding);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            // Failure is notified first, then the failed view is destroyed, then the response is
            // reported.
            notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 100)).setCode(402116).setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
            if (view != null) {
                view.destroy();
            }
            ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecoder.decode(new byte[]{}, 69), mReport.token, 0, 1, 2, 402116, StringDecoder.decode(new byte[]{}, 201), ParserField.MediaSource.GDT, mIsBidding);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            // Reports success with result code -10000 and an empty message; the caller is expected
            // to call updateView afterwards to build mNativeExpressView.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setSuccess(true));
            ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecryptor.decrypt2(new byte[]{}, 115), mReport.token, 0, 1, 1, -10000, "", ParserField.MediaSource.GDT, mIsBidding);
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            // Forwarding needs both a listener and the wrapper built by updateView. The cast
            // assumes the listener is a UnifiedVivoNativeExpressAdListener and would throw
            // ClassCastException otherwise.
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdShow(mNativeExpressView);
            }
            // Milliseconds between the inherited ready time and exposure, e.g. ready at 1000 and
            // shown at 3500 gives 2500.
            long duration = System.currentTimeMillis() - mAdReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 34), String.valueOf(ParserField.MediaSource.GDT), mReport.token, mReport.reqId, mReport.posId, duration, 0, mIsBidding);
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClick(mNativeExpressView);
            }
            ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{}, 224), String.valueOf(ParserField.MediaSource.GDT), mReport.token, mReport.reqId, mReport.posId, 0, false, mIsBidding);
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClose(mNativeExpressView);
            }
        }

        // Leaving the app and overlay events are ignored and neither forwarded nor reported.
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            // A null error still produces a failure, using code -1 and an empty message.
            int code = -1;
            String msg = "";
            if (adError != null) {
                code = adError.getErrorCode();
                msg = adError.getErrorMsg();
            }
            // The notification carries the code converted by gdtCodeConvert, while the report
            // below keeps the raw SDK code.
            notifyExtend(new ResponseBean().setError(msg).setCode(com.vivo.mobilead.unified.base.config.Error.gdtCodeConvert(code)).setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
            ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, StringDecryptor.decrypt2(new byte[]{}, 131), mReport.token, 0, 1, 2, code, msg, ParserField.MediaSource.GDT, mIsBidding);
        }
    };
}
