/*
 * Runs a header-bidding request for one rewarded video slot across several ad sources and hands
 * the winning source's wrapper back to the caller. loadAd checks that a VIVO position unit exists,
 * gathers bidding tokens from the TT, GDT and KS SDKs whose reward checks pass, starts the request
 * and schedules the BiddingFilterTask on the worker thread. onSuccess builds one
 * ThirdRewardVideoAdWrap per response item whose source is available, registers each with the
 * filter task and lets it process its bid, and the filter task answers through filterCallback.
 * onAdReady stores the chosen wrapper in adWrap, and from then on price, win and loss notices,
 * showAd and destroy delegate to it.
 */
package com.vivo.mobilead.unified.reward;

import static com.vivo.mobilead.parser.ParserField.MediaSource.GDT;
import static com.vivo.mobilead.parser.ParserField.MediaSource.KS;
import static com.vivo.mobilead.parser.ParserField.MediaSource.TT;
import static com.vivo.mobilead.parser.ParserField.MediaSource.VIVO;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BiddingFilterTask;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.GDTAdManagerHolder;
import com.vivo.mobilead.util.KSAdManagerHolder;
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

public class UnionRewardVideoBiddingAdWrap extends BaseRewardVideoAdWrap {
    /**
     * Built once in the constructor from the position units and reqId; every wrapper created in
     * onSuccess gets it as its extend callback, so their results flow into it.
     */
    private BiddingFilterTask filterTask;
    /**
     * Candidate wrappers keyed by media source type, filled in onSuccess; a second response item
     * from the same source replaces the first under the same key.
     */
    private SparseArray<ThirdRewardVideoAdWrap> adWraps;
    /**
     * The selected wrapper, set only in onAdReady; while it is null getPrice returns -3,
     * getPriceLevel returns "" and showAd and the win and loss notices do nothing.
     */
    private ThirdRewardVideoAdWrap adWrap;
    /**
     * Position units keyed by media source, loaded for the caller's position id; a missing key
     * disables that source in both loadAd and getBiddingThirdAd.
     */
    private HashMap<Integer, PositionUnit> positionUnits;

    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer index) {
            // If no wrapper is stored under index, adWrap becomes null, no ready or cache callback
            // fires, and the unused wrappers are still destroyed below.
            adWrap = adWraps.get(index);
            if (adWrap != null) {
                adWrap.setToken(token);
                // Detaching the filter task here means the chosen wrapper's later events go to the
                // app listeners set next instead of back into bidding.
                adWrap.setExtendCallback(null);
                adWrap.setRewardVideoAdListener(rewardVideoAdListener);
                adWrap.setMediaListener(mediaListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // VIVO and KS wrappers report the video as cached at once through mediaListener;
                // every other source goes through the wrapper's own notifyCahce.
                if (adWrap instanceof VivoThirdRewardVideoAdWrap
                        || adWrap instanceof KsThirdRewardVideoAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    adWrap.notifyCahce();
                }
                RequestLimit.from().setLastRequestTime(System.currentTimeMillis());
                showToast();
            }
            // Runs whether or not a wrapper was found; onFailed passes null instead of an index.
            Utils.destroyNewUnusedWraps(index, adWraps);
        }

        @Override
        public void onFailed(int code, String message) {
            // Bidding produced no usable ad, so the code and message go to the app listener as a
            // VivoAdError.
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(code, message));
            }
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData report) {
            // An empty report token keeps the previous one, so a later report cannot blank out the
            // token handed to the winner.
            if (!TextUtils.isEmpty(report.token)) {
                token = report.token;
            }
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{}, 79), report.result,
                    String.valueOf(report.winSdk), report.acWinSdk, report.adId, report.token, report.posId,
                    report.reqId, report.linkErrCode, true);
        }
    };

    /**
     * reqId comes from the base class and must already be set when super returns, because it is
     * passed to the filter task here.
     */
    public UnionRewardVideoBiddingAdWrap(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener adListener) {
        super(context, adParams);
        this.rewardVideoAdListener = adListener;
        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        adWraps = new SparseArray<>();
        filterTask = new BiddingFilterTask(positionUnits,reqId, adParams.getPositionId());
    }

    /**
     * Returns a new wrapper for the source, or null when the source has no position unit, its SDK
     * check fails, or for KS the screen is not portrait. Only the VIVO wrapper gets the floor
     * price and WeChat app id; the others get just their posId. Example: a GDT source type with
     * the GDT check passing and a GDT unit present yields a GDTThirdRewardVideoAdWrap.
     */
    private ThirdRewardVideoAdWrap getBiddingThirdAd(int sourceType) {
        if (sourceType == VIVO.intValue()) {
            PositionUnit vivoPositionUnit = positionUnits.get(VIVO);
            if (vivoPositionUnit != null) {
                AdParams adParams = new AdParams.Builder(vivoPositionUnit.posId)
                        .setFloorPrice(this.adParams.getFloorPrice())
                        .setWxAppid(this.adParams.getWxAppId())
                        .build();
                return new VivoThirdRewardVideoAdWrap(context, adParams);
            }
        } else if (sourceType == TT.intValue()) {
            PositionUnit ttPositionUnit = positionUnits.get(TT);
            if (PackageCheckUtil.ttNativeExpressCheck() && ttPositionUnit != null) {
                AdParams adParams = new AdParams.Builder(ttPositionUnit.posId).build();
                return new TTThirdRewardVideoAdWrap(context, adParams);
            }
        } else if (sourceType == GDT.intValue()) {
            PositionUnit gdtPositionUnit = positionUnits.get(GDT);
            if (PackageCheckUtil.gdtNativeExpressCheck() && gdtPositionUnit != null) {
                AdParams adParams = new AdParams.Builder(gdtPositionUnit.posId).build();
                return new GDTThirdRewardVideoAdWrap(context, adParams);
            }
        } else if (sourceType == KS.intValue()) {
            PositionUnit ksPositionUnit = positionUnits.get(KS);
            if (PackageCheckUtil.ksNativeExpressCheck() && ksPositionUnit != null &&
                    DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                AdParams adParams = new AdParams.Builder(ksPositionUnit.posId).build();
                return new KsThirdRewardVideoAdWrap(context, adParams);
            }
        }
        return null;
    }

    /**
     * A KS winner matches none of the branches, so it shows no test toast.
     */
    private void showToast() {
        if (adWrap instanceof VivoThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(VIVO));
        } else if (adWrap instanceof TTThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(TT));
        } else if (adWrap instanceof GDTThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(GDT));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adWraps != null) {
            adWraps.clear();
        }
        if (adWrap != null) {
            adWrap.destroy();
        }
    }

    @Override
    public int getPrice() {
        if (adWrap == null) {
            return -3;
        }
        return adWrap.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (adWrap == null) {
            return "";
        }
        return adWrap.getPriceLevel();
    }

    @Override
    public void loadAd() {
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                PositionUnit positionUnit = positionUnits.get(VIVO);
                // VIVO is the request's own source, so without its posId nothing is requested and
                // 40212 is reported.
                if (positionUnit == null || TextUtils.isEmpty(positionUnit.posId)) {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdFailed(new VivoAdError(
                                40212, StringDecryptor.decode(new byte[]{}, 226)));
                    }
                } else {
                    // Tokens from each enabled source are merged into one map, so a key repeated
                    // by a later source overwrites an earlier one.
                    HashMap<String, String> biddingTokens = new HashMap<>();
                    // Lists VIVO first and then each enabled source after a separator, e.g. TT and
                    // KS passing gives VIVO, separator, TT, separator, KS.
                    StringBuilder sdkBuilder = new StringBuilder();
                    sdkBuilder.append(VIVO);
                    PositionUnit ttPositionUnit = positionUnits.get(TT);
                    if (PackageCheckUtil.ttRewardCheck() && ttPositionUnit != null) {
                        biddingTokens.putAll(TTAdManagerHolder.getSdkToken(ttPositionUnit.posId, 7));
                        sdkBuilder.append(StringDecoder.decode(new byte[]{}, 17));
                        sdkBuilder.append(TT);
                    }
                    PositionUnit gdtPositionUnit = positionUnits.get(GDT);
                    if (PackageCheckUtil.gdtRewardCheck() && gdtPositionUnit != null) {
                        biddingTokens.putAll(GDTAdManagerHolder.getSdkToken(gdtPositionUnit.posId));
                        sdkBuilder.append(StringDecoder.decode(new byte[]{}, 84));
                        sdkBuilder.append(GDT);
                    }
                    PositionUnit ksPositionUnit = positionUnits.get(KS);
                    if (PackageCheckUtil.ksRewardCheck() && ksPositionUnit != null) {
                        biddingTokens.putAll(KSAdManagerHolder.getSdkToken(ksPositionUnit.posId));
                        sdkBuilder.append(StringDecryptor.decode(new byte[]{}, 125));
                        sdkBuilder.append(KS);
                    }
                    loadAd(2, 1, -1, false, biddingTokens);
                    // The filter task runs on the worker thread with the timeout from
                    // PositionHelper.getTimeout(5), after the request has been sent.
                    WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(5));
                    ReportUtil.reportMoreRequest(StringDecryptor.decode(new byte[]{}, 144), sdkBuilder.toString(),
                            reqId, adParams.getPositionId(), 1, true);
                }
            }
        });
    }

    @Override
    public void onFailed(@NonNull AdError error) {
        super.onFailed(error);
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> adItemDataList, long loadTime) {
        // An empty list, or a null first item, fails with 40218 before anything is reported or
        // created.
        if (adItemDataList.size() == 0 || adItemDataList.get(0) == null) {
            onFailed(new AdError(40218,
                    StringDecoder.decode(new byte[]{}, 194), reqId, null, null));
            return;
        }

        reportResponseSuccess(adItemDataList);

        // The callback must be set before any wrapper can answer the filter task through
        // handleBidResponse below.
        filterTask.setCallback(filterCallback);

        // Counts every item, including ones skipped below because no wrapper could be built for
        // their source.
        filterTask.setRequestCount(adItemDataList.size());
        for (int i = 0; i < adItemDataList.size(); i++) {
            ADItemData adItemData = adItemDataList.get(i);
            int biddingSourceType = AdItemDataUtil.getBiddingResponseSourceType(adItemData);
            ThirdRewardVideoAdWrap adWrap = getBiddingThirdAd(biddingSourceType);
            if (adWrap == null) {
                continue;
            }
            // Records the response position i for the source, so the filter task can relate a
            // source's result back to its item.
            filterTask.setBiddingSourceIndex(biddingSourceType, i);
            adWraps.put(biddingSourceType, adWrap);
            adWrap.setExtendCallback(filterTask);
            adWrap.setPuuid(adParams.getPositionId());
            adWrap.setReqId(reqId);
            adWrap.handleBidResponse(adItemData, loadTime);
        }
        // No item produced a wrapper, e.g. every source failed its SDK check, so the whole load
        // fails with 40218.
        if (adWraps.size() == 0) {
            onFailed(new AdError(40218,
                    StringDecryptor.decode(new byte[]{}, 90), reqId, null, null));
        }
    }

    @Override
    public boolean isBidding() {
        return true;
    }

    @Override
    public void sendLossNotification(int ecpm, int reason) {
        if (adWrap != null) {
            adWrap.sendLossNotification(ecpm, reason);
        }
    }

    @Override
    public void sendWinNotification(int ecpm) {
        if (adWrap != null) {
            adWrap.sendWinNotification(ecpm);
        }
    }

    /**
     * A missing winner makes this a silent no-op; an exception from the wrapper clears the playing
     * flag in RequestLimit and reports 402128 to the app listener.
     */
    @Override
    public void showAd(Activity activity) {
        if (adWrap == null) {
            return;
        }
        try {
            adWrap.showAd(activity);
        } catch (Exception e) {
            RequestLimit.from().setPlaying(false);
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(
                        402128, StringDecoder.decode(new byte[]{}, 141)));
            }
        }
    }
}
