/*
 * Requests a native-express ad from every configured media source that qualifies, then lets one
 * shared FilterTask choose among the results. loadAd creates one third-party wrapper per
 * qualifying source and stores it in adWraps under its source id. It points each wrapper's extend
 * callback at filterTask, starts the wrappers, and schedules filterTask on a worker thread.
 * filterTask answers through filterCallback: onAdReady hands the chosen wrapper to the app
 * listener, onFailed forwards the error and releases every wrapper, and onReport keeps any token
 * and reports the response.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.FilterTask;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativeexpress.GDTThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.KsThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.TTThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.VivoThirdNativeExpressAdWrap;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.WorkerThread;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UnionNativeExpressAdWrap extends BaseNativeExpressAdWrap {
    /**
     * Ad units for this position, keyed by media source id; a source with no entry here never gets
     * a wrapper.
     */
    private HashMap<Integer, PositionUnit> positionUnits;
    private FilterTask filterTask;
    /**
     * Wrapper picked in onAdReady; showToast reads it to choose the test message, and it stays
     * null until a source wins.
     */
    private ThirdNativeExpressAdWrap adWrap;
    /**
     * Wrappers started by loadAd, keyed by media source id; filterTask later reports one of these
     * keys to onAdReady.
     */
    private SparseArray<ThirdNativeExpressAdWrap> adWraps;

    public UnionNativeExpressAdWrap(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener listener) {
        super(context, adParams, listener);
        this.positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        adWraps = new SparseArray<>();
        filterTask = new FilterTask(this.positionUnits, reqId, adParams.getPositionId());
    }

    @Override
    public void loadAd() {
        StringBuilder sources = new StringBuilder();
        // This local shadows the adWrap field, so loading never sets the field; only onAdReady
        // does.
        ThirdNativeExpressAdWrap adWrap = null;
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            // Only the vivo unit is given the floor price and WeChat app id; every source gets the
            // video policy and the express width and height.
            AdParams vivoAdParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId)
                    .setVideoPolicy(adParams.getVideoPolicy())
                    .setFloorPrice(adParams.getFloorPrice())
                    .setNativeExpressWidth(adParams.getNativeExpressWidth())
                    .setNativeExpressHegiht(adParams.getNativeExpressHegiht())
                    .setWxAppid(adParams.getWxAppId())
                    .build();
            adWrap = new VivoThirdNativeExpressAdWrap(context, vivoAdParams);
            adWraps.put(ParserField.MediaSource.VIVO, adWrap);
            // Each qualifying source appends its id and then one more string; the report below
            // drops the last character of the result.
            sources.append(ParserField.MediaSource.VIVO).append(StringDecryptor.decrypt2(new byte[]{}, 6));
        }

        if (PackageCheckUtil.ttNativeExpressCheck() && positionUnits.get(ParserField.MediaSource.TT) != null) {
            AdParams ttAdParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId)
                    .setVideoPolicy(adParams.getVideoPolicy())
                    .setNativeExpressWidth(adParams.getNativeExpressWidth())
                    .setNativeExpressHegiht(adParams.getNativeExpressHegiht())
                    .build();
            adWrap = new TTThirdNativeExpressAdWrap(context, ttAdParams);
            adWraps.put(ParserField.MediaSource.TT, adWrap);
            sources.append(ParserField.MediaSource.TT).append(StringDecoder.decode(new byte[]{-81}, 131));
        }

        if (PackageCheckUtil.gdtNativeExpressCheck() && positionUnits.get(ParserField.MediaSource.GDT) != null) {
            AdParams gdtAdParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.GDT).posId)
                    .setVideoPolicy(adParams.getVideoPolicy())
                    .setNativeExpressWidth(adParams.getNativeExpressWidth())
                    .setNativeExpressHegiht(adParams.getNativeExpressHegiht())
                    .build();
            adWrap = new GDTThirdNativeExpressAdWrap(context, gdtAdParams);
            adWraps.put(ParserField.MediaSource.GDT, adWrap);
            sources.append(ParserField.MediaSource.GDT).append(StringDecoder.decode(new byte[]{-24}, 196));
        }

        // KS also needs portrait orientation, so in landscape it is skipped even when its unit and
        // SDK check are present.
        if (PackageCheckUtil.ksNativeExpressCheck() && positionUnits.get(ParserField.MediaSource.KS) != null && DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            AdParams ksAdParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.KS).posId)
                    .setVideoPolicy(adParams.getVideoPolicy())
                    .setNativeExpressWidth(adParams.getNativeExpressWidth())
                    .setNativeExpressHegiht(adParams.getNativeExpressHegiht())
                    .build();
            adWrap = new KsThirdNativeExpressAdWrap(context, ksAdParams);
            adWraps.put(ParserField.MediaSource.KS, adWrap);
            sources.append(ParserField.MediaSource.KS).append(StringDecryptor.decrypt2(new byte[]{}, 54));
        }

        // One wrapper per qualifying source, e.g. vivo and GDT configured and passing their checks
        // gives size 2.
        int size = adWraps.size();
        if (size > 0) {
            // The callback and the count are set before any wrapper starts loading, so a result
            // reported right away finds filterTask already set up.
            filterTask.setCallback(filterCallback);
            filterTask.setRequestCount(size);
            for (int i = 0; i < size; i++) {
                ThirdNativeExpressAdWrap expressAdWrap = adWraps.valueAt(i);
                if (expressAdWrap != null) {
                    expressAdWrap.setPosId(adParams.getPositionId());
                    expressAdWrap.setReqId(reqId);
                    // Wrappers report to filterTask rather than to the app listener until
                    // onAdReady switches the winner over.
                    expressAdWrap.setExtendCallback(filterTask);
                    expressAdWrap.loadAd();
                }
            }
            // Schedules filterTask on a worker thread, passing the value from
            // PositionHelper.getTimeout(5) as the time argument.
            WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(5));
            // size > 0 means at least one source appended text, so sources is never empty and
            // substring cannot go out of range.
            ReportUtil.reportMoreRequest(StringDecryptor.decrypt2(new byte[]{}, 41),
                    sources.substring(0, sources.length() - 1), reqId, adParams.getPositionId());
        } else {
            // No source qualified: the app gets error 40212 and no wrapper or filter task is
            // started.
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdFailed(new VivoAdError(40212, StringDecryptor.decrypt2(new byte[]{}, 7)));
            }
        }
    }

    /**
     * Picks the test message from the winner's concrete class; nothing is shown if adWrap is null
     * or of another type.
     */
    private void showToast() {
        if (adWrap instanceof VivoThirdNativeExpressAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdNativeExpressAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdNativeExpressAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        } else if (adWrap instanceof KsThirdNativeExpressAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.KS));
        }
    }

    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer data) {
            // data is the source id that loadAd used as the key in adWraps.
            adWrap = adWraps.get(data);
            if (adWrap != null) {
                adWrap.setToken(token);
                // Detaching filterTask and attaching the app listener sends this wrapper's later
                // events straight to the app.
                adWrap.setExtendCallback(null);
                adWrap.setAdListener(nativeExpressListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // Must run after adWrap is assigned, because showToast reads the field.
                showToast();
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // After the app is told, every wrapper in adWraps is passed to
            // Utils.destroyUnusedWraps with null as the first argument.
            Utils.destroyUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData data) {
            // Only a non-empty token replaces the stored one, so a report without a token keeps
            // the earlier value for setToken in onAdReady.
            if (!TextUtils.isEmpty(data.token)) {
                token = data.token;
            }
            // The final argument is false here, while the bidding wrapper passes true.
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{-71}, 141),
                    data.result, String.valueOf(data.winSdk), data.acWinSdk, data.adId, data.token, data.posId, data.reqId, data.linkErrCode, false);
        }
    };
}
