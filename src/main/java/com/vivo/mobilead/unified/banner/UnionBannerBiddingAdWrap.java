/*
 * Runs a bidding banner request. loadAd works on a ThreadUtils background task: it requires a vivo
 * position unit, and gathers SDK tokens from TT and GDT when their package checks pass. It then
 * calls the base loadAd with those tokens and schedules a BiddingFilterTask with a timeout.
 * onSuccess turns each returned bid into a source wrap via getBiddingThirdAdWrap, registers it
 * with the task and hands it the bid. The task answers through filterCallback, which delivers the
 * winner or the failure to the outer listener the same way as UnionBannerAdWrap; destroy sets a
 * flag checked there.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BiddingFilterTask;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.GDTAdManagerHolder;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TTAdManagerHolder;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UnionBannerBiddingAdWrap extends BaseBannerAdWrap {

    /**
     * Wraps created from bids, keyed by source; filled in onSuccess and read by filterCallback.
     */
    private SparseArray<ThirdBannerAdWrap> adWraps;
    private ThirdBannerAdWrap adWrap;

    /**
     * Position units for the outer position id, read once; a source with no entry gets no token
     * and no wrap.
     */
    private HashMap<Integer, PositionUnit> positionUnits;

    /**
     * 是否已销毁
     */
    private volatile boolean isDestroy = false;

    /**
     * 竞价结果筛选任务
     */
    private BiddingFilterTask filterTask;

    public UnionBannerBiddingAdWrap(Activity activity, AdParams innerParams, UnifiedVivoBannerAdListener innerListener) {
        super(activity, innerParams);
        bannerAdListener = innerListener;
        positionUnits = PositionHelper.getPositionUnits(innerParams.getPositionId());
        adWraps = new SparseArray<>();
        // Built before any bid arrives; its callback and request count are set in onSuccess.
        filterTask = new BiddingFilterTask(positionUnits, reqId, innerParams.getPositionId());
    }

    /**
     * Maps a bid's source to a new wrap, or returns null when the source is unknown, has no
     * position unit, or (for TT and GDT) fails its package check. The source constants are boxed
     * Integers, hence the intValue comparisons.
     */
    private ThirdBannerAdWrap getBiddingThirdAdWrap(int mediaSource) {
        if (mediaSource == ParserField.MediaSource.VIVO.intValue()) {
            PositionUnit vivoUnit = positionUnits.get(ParserField.MediaSource.VIVO);
            if (vivoUnit != null) {
                AdParams params = new AdParams.Builder(vivoUnit.posId)
                        .setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds())
                        .setWxAppid(adParams.getWxAppId())
                        .build();
                return new VivoThirdBannerAdWrap(activity, params);
            }
        } else if (mediaSource == ParserField.MediaSource.TT.intValue()) {
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.TT);
            if (PackageCheckUtil.ttBannerCheck() && unit != null) {
                AdParams params = new AdParams.Builder(unit.posId)
                        .setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds())
                        .build();
                return new TTThirdBannerAdWrap(activity, params);
            }
        } else if (mediaSource == ParserField.MediaSource.GDT.intValue()) {
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.GDT);
            if (PackageCheckUtil.gdtBannerCheck() && unit != null) {
                AdParams params = new AdParams.Builder(unit.posId)
                        .setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds())
                        .build();
                return new GDTThirdBannerAdWrap(activity, params);
            }
        }
        return null;
    }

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
        isDestroy = true;
        if (adWrap != null) {
            adWrap.setBannerAdListener(null);
            adWrap.destroy();
        }
    }

    /**
     * The whole request runs as a ThreadUtils task, so loadAd returns at once, and the failure
     * below may reach the listener on another thread.
     */
    @Override
    public void loadAd() {
        //执行广告联盟流量方请求
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                //步骤 1. 首先确认 vivo是否有流量方广告位ID
                PositionUnit vivoPositionUnit = positionUnits.get(ParserField.MediaSource.VIVO);
                // Without a vivo unit no request is made and 40212 is reported, even when TT or
                // GDT units exist.
                if(null == vivoPositionUnit){
                    //没有vivo广告位，请求失败
                    if (null != bannerAdListener) {
                        bannerAdListener.onAdFailed(new VivoAdError(40212, StringDecryptor.decrypt(new byte[] {
                        },134)));
                    }
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // vivo is always listed first; TT and GDT are appended after a decoded prefix, so
                // no trailing character needs trimming.
                sb.append(ParserField.MediaSource.VIVO);
                //步骤2. 读取联盟广告位并获取 sdkToken
                HashMap<String, String> sdkTokenMap = new HashMap<>();
                PositionUnit positionUnit = positionUnits.get(ParserField.MediaSource.TT);
                if (PackageCheckUtil.ttBannerCheck() && positionUnit != null) {
                    // Tokens from both SDKs go into one map. A key present in both ends with the
                    // GDT value, because GDT's tokens are added last.
                    sdkTokenMap.putAll(TTAdManagerHolder.getSdkToken(positionUnit.posId, 1));
                    sb.append(StringDecoder.decode(new byte[] {
                    },93)).append(ParserField.MediaSource.TT);
                }
                PositionUnit gdtPositionUnit = positionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtBannerCheck() && gdtPositionUnit != null) {
                    sdkTokenMap.putAll(GDTAdManagerHolder.getSdkToken(gdtPositionUnit.posId));
                    sb.append(StringDecryptor.decrypt(new byte[] {},168)).append(ParserField.MediaSource.GDT);
                }
                //步骤3 请求广告
                loadAd(1, 1, -1, true, sdkTokenMap);
                //超时后由筛选任务返回结果
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(3));
                // The trailing true marks this request report as bidding.
                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[] {
                },25), sb.toString(), reqId, adParams.getPositionId(), 1, true);
            }
        });
    }

    /**
     * Delegates unchanged to the base; onSuccess calls it for empty or unusable bid lists.
     */
    @Override
    public void onFailed(@NonNull AdError error) {
        super.onFailed(error);
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> ads, long costTimes) {
        // An empty list or a null first bid fails with 40218 before the filter task gets a
        // callback or a count.
        if(ads.size() == 0 || null == ads.get(0)) {
            onFailed(new AdError(40218, StringDecryptor.decrypt(new byte[] {},226), reqId, null, null));
            return;
        }
        //上报响应成功
        reportResponseSuccess(ads);
        // The count is the number of bids, including bids whose source yields no wrap below.
        filterTask.setCallback(filterCallback);
        filterTask.setRequestCount(ads.size());
        for (int i = 0; i < ads.size(); i++) {
            ADItemData bid = ads.get(i);
            // The source is read from the bid itself, not from which SDK tokens were sent in
            // loadAd.
            int source = AdItemDataUtil.getBiddingResponseSourceType(bid);
            //按竞价结果来源创建对应的广告包装
            ThirdBannerAdWrap adWrap = getBiddingThirdAdWrap(source);
            if(null != adWrap) {
                // Records the bid's list index for its source. Two bids from the same source
                // overwrite each other here and in adWraps, leaving the later one.
                filterTask.setBiddingSourceIndex(source, i);
                adWraps.put(source, adWrap);
                adWrap.setExtendCallback(filterTask);
                adWrap.setPuuid(adParams.getPositionId());
                adWrap.setReqId(reqId);
                // The wrap starts from the bid data and the request's elapsed time, instead of
                // from its own loadAd as in the non-bidding path.
                adWrap.handleBidResponse(bid, costTimes);
            }
        }
        // No bid produced a wrap, for example because every source is unknown or fails its package
        // check. This failure carries the current token, unlike the earlier one.
        if( adWraps.size() == 0){
            onFailed(new AdError(40218, StringDecoder.decode(new byte[] {},105), reqId, token, null));
        }
    }

    @Override
    public boolean isBidding() {
        // Always true for this class, unlike the non-bidding union wrap.
        return true;
    }

    private final FilterCallback filterCallback = new FilterCallback() {

        @Override
        public void onAdReady(Integer source) {
            // Assigned before the destroy check, so destroy's own cleanup and this branch can both
            // see the winner.
            adWrap = adWraps.get(source);
            if (adWrap != null) {
                // destroy already ran, so the winning wrap is torn down and never shown.
                if (isDestroy) {
                    adWrap.destroy();
                } else {
                    // The token from onReport goes to the winner. Clearing its extend callback
                    // before attaching the outer listener keeps further results away from the
                    // filter task.
                    adWrap.setToken(token);
                    adWrap.setExtendCallback(null);
                    adWrap.setBannerAdListener(bannerAdListener);
                    adWrap.setAdReadyTime(System.currentTimeMillis());
                    adWrap.notifyAdReady();

                    showToast();
                }

            }
            // Runs with the winning source even when no wrap matched it; onFailed passes null.
            Utils.destroyNewUnusedWraps(source, adWraps);
        }

        @Override
        public void onFailed(int code, String message) {

            // The code and message chosen by the filter task reach the outer listener unchanged.
            if (null != bannerAdListener) {
                bannerAdListener.onAdFailed(new VivoAdError(code, message));
            }
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData reportData) {

            // Only a non-empty token replaces the stored one, which onAdReady then passes to the
            // winner and onSuccess uses in its failure.
            if (!TextUtils.isEmpty(reportData.token)) {
                token = reportData.token;
            }

            // The trailing true marks this response report as bidding, matching the request
            // report.
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[] {
            },229), reportData.result
                    , String.valueOf(reportData.winSdk), reportData.acWinSdk, reportData.adId
                    , reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, true);
        }
    };

}
