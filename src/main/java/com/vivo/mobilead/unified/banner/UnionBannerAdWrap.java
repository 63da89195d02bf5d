/*
 * Requests a banner from every configured ad source at once and lets a FilterTask pick the result.
 * loadAd builds one ThirdBannerAdWrap per source that has a position unit (TT and GDT must also
 * pass their package check). It points each wrap's extend callback at the filter task, starts them
 * all, and schedules the task on a worker thread with a timeout. The task answers through
 * filterCallback: onAdReady hands the chosen wrap to the outer listener, onFailed reports the
 * error, and both then call destroyNewUnusedWraps. onReport keeps any token it carries for the
 * winner, and destroy sets a flag that a later onAdReady checks.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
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

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UnionBannerAdWrap extends BaseBannerAdWrap {

    /**
     * Wraps keyed by media source constant; filterCallback looks the winner up here by the source
     * the filter task returns.
     */
    private SparseArray<ThirdBannerAdWrap> adWraps;
    /**
     * The winning wrap, assigned in onAdReady. destroy and showToast act on it, and it stays null
     * until a source wins.
     */
    private ThirdBannerAdWrap adWrap;

    /**
     * Position units for the outer position id, read once in the constructor. A source with no
     * entry is skipped in loadAd.
     */
    private HashMap<Integer, PositionUnit> positionUnits;

    /**
     * 是否已销毁
     */
    private volatile boolean isDestroy = false;

    /**
     * 多源请求结果筛选任务
     */
    private FilterTask filterTask;

    public UnionBannerAdWrap(Activity activity, AdParams innerParams, UnifiedVivoBannerAdListener innerListener) {
        super(activity, innerParams);
        bannerAdListener = innerListener;
        positionUnits = PositionHelper.getPositionUnits(innerParams.getPositionId());
        adWraps = new SparseArray<>();
        // Built with the base's reqId, the same id later passed to each source wrap in loadAd.
        filterTask = new FilterTask(positionUnits, reqId, innerParams.getPositionId());
    }

    /**
     * Shows the test message for the winner's source; a null or other wrap type shows nothing.
     */
    private void showToast() {
        if (adWrap instanceof VivoThirdBannerAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdBannerAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdBannerAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        }
    }

    @Override
    public void destroy() {
        // Set first, so a filter result that arrives afterwards destroys its wrap instead of
        // delivering it.
        isDestroy = true;
        if (adWrap != null) {
            // Detaching the listener first means a later notifyAdReady on this wrap finds no
            // listener to call.
            adWrap.setBannerAdListener(null);
            adWrap.destroy();
        }
    }

    @Override
    public void loadAd() {
        // Collects each requested source constant followed by a decoded suffix, for the request
        // report.
        StringBuilder sb = new StringBuilder();
        //按可用的联盟广告位创建对应的广告包装
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            // All three sources copy the refresh interval, but only the vivo source also receives
            // the wx app id.
            AdParams params = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId)
                    .setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds())
                    .setWxAppid(adParams.getWxAppId())
                    .build();
            VivoThirdBannerAdWrap adWrap = new VivoThirdBannerAdWrap(activity, params);
            adWraps.put(ParserField.MediaSource.VIVO, adWrap);
            sb.append(ParserField.MediaSource.VIVO).append(StringDecoder.decode(new byte[] {
            },162));
        }

        // For TT a configured position unit is not enough; the package check must pass as well,
        // and the same holds for GDT below.
        if (PackageCheckUtil.ttBannerCheck() && positionUnits.get(ParserField.MediaSource.TT) != null) {
            AdParams params = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId)
                    .setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds())
                    .build();

            TTThirdBannerAdWrap adWrap = new TTThirdBannerAdWrap(activity, params);
            adWraps.put(ParserField.MediaSource.TT, adWrap);
            sb.append(ParserField.MediaSource.TT).append(StringDecoder.decode(new byte[] {
            },3));
        }

        if (PackageCheckUtil.gdtBannerCheck() && positionUnits.get(ParserField.MediaSource.GDT) != null) {

            AdParams params = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.GDT).posId)
                    .setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds())
                    .build();
            GDTThirdBannerAdWrap adWrap = new GDTThirdBannerAdWrap(activity, params);
            adWraps.put(ParserField.MediaSource.GDT, adWrap);
            sb.append(ParserField.MediaSource.GDT).append(StringDecryptor.decrypt(new byte[] {},185));
        }

        // Zero means no source qualified, so the listener gets error 40212 and no filter task is
        // scheduled.
        int length = adWraps.size();
        if (length > 0) {
            // Callback and request count are set before any wrap starts, so they are in place
            // before the first wrap can report.
            filterTask.setCallback(filterCallback);
            filterTask.setRequestCount(length);

            // SparseArray keeps keys sorted, so the wraps start in ascending source-constant
            // order.
            for (int i = 0; i < length; i++) {
                ThirdBannerAdWrap tmpWrap = adWraps.valueAt(i);
                if (tmpWrap != null) {
                    // Each wrap reports its load result to the filter task rather than to the
                    // outer listener, which only the winner receives later.
                    tmpWrap.setExtendCallback(filterTask);
                    tmpWrap.setPuuid(adParams.getPositionId());
                    tmpWrap.setReqId(reqId);
                    tmpWrap.loadAd();
                }

            }
            //超时后由筛选任务返回结果
            WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(3));

            // sb is non-empty here because length > 0, so dropping its last character cannot go
            // out of range.
            ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[] {
            },27), sb.substring(0, sb.length() - 1), reqId, adParams.getPositionId());
        } else {
            if (null != bannerAdListener) {
                bannerAdListener.onAdFailed(new VivoAdError(40212, StringDecoder.decode(new byte[] {
                },209)));
            }
        }
    }

    private FilterCallback filterCallback = new FilterCallback() {

        @Override
        public void onAdReady(Integer source) {
            // Assigned before the destroy check, so a winner that arrives after destroy is still
            // recorded in adWrap.
            adWrap = adWraps.get(source);
            if (adWrap != null) {
                // destroy already ran, so the winner is torn down instead of being shown.
                if (isDestroy) {
                    adWrap.destroy();
                } else {
                    // Copies the token saved by onReport onto the winner. Clearing the extend
                    // callback before attaching the outer listener stops the winner from feeding
                    // the filter task again.
                    adWrap.setToken(token);
                    adWrap.setExtendCallback(null);
                    adWrap.setBannerAdListener(bannerAdListener);
                    adWrap.setAdReadyTime(System.currentTimeMillis());
                    adWrap.notifyAdReady();

                    showToast();
                }

            }
            // Runs whether or not a winner was found, given the winning source; onFailed below
            // passes null instead.
            Utils.destroyNewUnusedWraps(source, adWraps);
        }

        @Override
        public void onFailed(int code, String message) {

            // The filter task's code and message are passed on unchanged.
            if (null != bannerAdListener) {
                bannerAdListener.onAdFailed(new VivoAdError(code, message));
            }
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData reportData) {

            // Only a non-empty token replaces the stored one, so an empty report keeps the token
            // that onAdReady later hands to the winner.
            if (!TextUtils.isEmpty(reportData.token)) {
                token = reportData.token;
            }

            // The final false marks this as a non-bidding report; the bidding wrap passes true.
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[] {
            },179), reportData.result
                    , String.valueOf(reportData.winSdk), reportData.acWinSdk, reportData.adId
                    , reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, false);
        }
    };

}
