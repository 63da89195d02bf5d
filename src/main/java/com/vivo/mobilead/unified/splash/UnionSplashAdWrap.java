/*
 * Runs one splash request across several ad sources and keeps a single winner. loadAd builds a
 * ThirdSplashAdWrap for each configured and usable source and stores it in adWraps by source id.
 * It points each wrap's extend callback at filterTask and starts them all. filterTask collects
 * their results and calls filterCallback. onAdReady stores the chosen wrap in adWrap, and from
 * then on price, win/loss notices and destroy are passed to that wrap.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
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
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.WorkerThread;

import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class UnionSplashAdWrap extends BaseSplashAdWrap{

    private ThirdSplashAdWrap adWrap;

    private FilterTask filterTask;

    /**
     * Source id to position unit for this position id. It is read once in the constructor, and
     * loadAd fails at once if it is null or empty.
     */
    private HashMap<Integer, PositionUnit> positionUnits;

    /**
     * Candidate wraps keyed by source id. The FilterTask callback looks a winner up by the same
     * key.
     */
    private SparseArray<ThirdSplashAdWrap> adWraps;

    public UnionSplashAdWrap(Activity activity, AdParams adParams, UnifiedVivoSplashAdListener adListener) {
        super(activity, adParams);

        this.splashAdListener = adListener;
        adWraps = new SparseArray<>();

        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        filterTask = new FilterTask(positionUnits, reqId, adParams.getPositionId());

    }

    @Override
    public void destroy() {
        // Only the chosen wrap is destroyed here. Losing wraps were already destroyed by
        // destroyNewUnusedWraps in the filter callback.
        super.destroy();
        if (adWrap != null){
            adWrap.destroy();
        }
    }

    @Override
    public int getPrice() {
        if (adWrap == null){
            // -3 is returned while no source has been chosen, including after every source failed.
            return -3;
        }
        return adWrap.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (adWrap == null){
            return "";
        }
        return adWrap.getPriceLevel();
    }

    @Override
    public void loadAd() {
        StringBuilder sids = new StringBuilder();
        if (positionUnits == null || positionUnits.isEmpty()) {
            // With no position units there is nothing to request, so the caller gets 40212.
            onFailed(40212, StringDecoder.decode(new byte[]{}, 254));
            return;
        }

        PositionUnit vivoUnit = positionUnits.get(ParserField.MediaSource.VIVO);
        // The vivo source needs only a configured unit. Unlike the others, it is not limited to
        // portrait and also receives the WeChat app id.
        if (vivoUnit != null) {
            AdParams adParams = new AdParams.Builder(vivoUnit.posId)
                    .setSplashOrientation(this.adParams.getSplashOrientation())
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .setWxAppid(this.adParams.getWxAppId())
                    .build();
            VivoThirdSplashAdWrap vivoAdWrap = new VivoThirdSplashAdWrap(activity, adParams);
            adWraps.put(ParserField.MediaSource.VIVO, vivoAdWrap);
            // Each added source appends its id and a separator string to sids, which is used only
            // in the request report.
            sids.append(ParserField.MediaSource.VIVO).append(StringDecoder.decode(new byte[]{}, 142));
        }

        PositionUnit ttUnit = positionUnits.get(ParserField.MediaSource.TT);
        // TT, GDT and KS are each added only when their package check passes, a unit exists and
        // the orientation is portrait.
        if (PackageCheckUtil.ttSplashCheck() && ttUnit != null && this.adParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            AdParams adParams = new AdParams.Builder(ttUnit.posId)
                    .setSplashOrientation(this.adParams.getSplashOrientation())
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .build();
            TTThirdSplashAdWrap ttAdWrap = new TTThirdSplashAdWrap(activity, adParams);
            adWraps.put(ParserField.MediaSource.TT, ttAdWrap);
            sids.append(ParserField.MediaSource.TT).append(StringDecoder.decode(new byte[]{}, 236));
        }

        PositionUnit gdtUnit = positionUnits.get(ParserField.MediaSource.GDT);
        if (PackageCheckUtil.gdtSplashCheck() && gdtUnit != null && this.adParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            AdParams adParams = new AdParams.Builder(gdtUnit.posId)
                    .setSplashOrientation(this.adParams.getSplashOrientation())
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .build();
            GDTThirdSplashAdWrap gdtAdWrap = new GDTThirdSplashAdWrap(activity, adParams);
            adWraps.put(ParserField.MediaSource.GDT, gdtAdWrap);
            sids.append(ParserField.MediaSource.GDT).append(StringDecryptor.decrypt2(new byte[]{}, 245));
        }

        PositionUnit ksUnit = positionUnits.get(ParserField.MediaSource.KS);
        if (PackageCheckUtil.ksSplashCheck() && ksUnit != null && this.adParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            AdParams adParams = new AdParams.Builder(ksUnit.posId)
                    .setSplashOrientation(this.adParams.getSplashOrientation())
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .build();
            KsThirdSplashAdWrap ksAdWrap = new KsThirdSplashAdWrap(activity, adParams);
            adWraps.put(ParserField.MediaSource.KS, ksAdWrap);
            sids.append(ParserField.MediaSource.KS).append(StringDecoder.decode(new byte[]{},  212));
        }

        final int adWrapsCount = adWraps.size();
        if (adWrapsCount > 0) {
            filterTask.setCallback(filterCallback);
            // The request count is the number of built wraps, so filterTask knows how many results
            // to wait for before choosing.
            filterTask.setRequestCount(adWrapsCount);
            for (int i = 0; i < adWrapsCount; i++) {
                ThirdSplashAdWrap adWrap = adWraps.valueAt(i);
                if (adWrap == null) {
                    continue;
                }
                // filterTask is the extend callback, so every wrap's notifyExtend result goes to
                // it.
                adWrap.setExtendCallback(filterTask);
                adWrap.setReqId(reqId);
                // After the if blocks, adParams is the union's own field again, so every child
                // reports the union position id as its puuid.
                adWrap.setPuuid(adParams.getPositionId());
                adWrap.loadAd();
            }
            // The filter is scheduled on the worker thread with the delay from
            // PositionHelper.getTimeout(2). This comes after every loadAd call has started.
            WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(2));
            // The last character of sids is cut off before reporting. sids is not empty here,
            // since at least one source was added.
            ReportUtil.reportMoreRequest(StringDecryptor.decrypt2(new byte[]{}, 27), sids.substring(0, sids.length() - 1), reqId, adParams.getPositionId());
        } else {
            // Sources were configured but none passed its check, so this fails with 40212 without
            // starting any load.
            onFailed(40212, StringDecoder.decode(new byte[]{}, 150));
        }
    }

    @Override
    public void sendLossNotification(int winnerPrice, int lossReason) {
        if (adWrap != null) {
            adWrap.sendLossNotification(winnerPrice, lossReason);
        }
    }

    @Override
    public void sendWinNotification(int lowerPrice) {
        if (adWrap != null) {
            adWrap.sendWinNotification(lowerPrice);
        }
    }

    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer index) {
            // index is the source id of the chosen result, the same key loadAd used in adWraps.
            adWrap = adWraps.get(index);

            if (adWrap != null) {
                adWrap.setToken(token);
                // Clearing the extend callback stops the winner from sending more results to
                // filterTask once it has been chosen.
                adWrap.setExtendCallback(null);
                adWrap.setSplashAdListener(splashAdListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                // The listener must be set before notifyAdReady, because that call hands
                // splashView to splashAdListener.
                adWrap.notifyAdReady();
                showToast();
            }
            // All wraps except the one at index are destroyed, so only the winner stays alive.
            Utils.destroyNewUnusedWraps(index, adWraps);
        }

        @Override
        public void onFailed(int code, String msg) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed(new VivoAdError(code, msg));
            }
            // Passing null destroys every candidate, because no source won.
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData data) {
            // A non-empty token from a report replaces the stored one. onAdReady passes the stored
            // token to the winning wrap.
            if (!TextUtils.isEmpty(data.token)) {
                token = data.token;
            }
            ReportUtil.reportMoreResponse(StringDecryptor.decrypt2(new byte[]{}, 181), data.result, String.valueOf(data.winSdk), data.acWinSdk, data.adId, data.token, data.posId, data.reqId, data.linkErrCode, false);
        }
    };

    private void showToast() {
        if (adWrap instanceof VivoThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        } else {
            // The else branch covers KS and any wrap type not checked above.
            TestToast.show(testMap.get(ParserField.MediaSource.KS));
        }
    }

    /**
     * Used by loadAd for early failures. It tells the listener and destroys any wraps already
     * built.
     */
    public void onFailed(int code, String msg) {
        if (splashAdListener != null) {
            splashAdListener.onAdFailed(new VivoAdError(code, msg));
        }
        Utils.destroyNewUnusedWraps(null, adWraps);
    }
}
