/*
 * Runs a bidding request for native ads across several ad sources and passes the winning source's
 * ad to the caller's listener. loadAd checks the configured positions, gathers SDK tokens from
 * each third-party source whose SDK check passes and that has a position, sends one request, and
 * starts the shared BiddingFilterTask with a timeout. fetchADSuccess turns each returned bid into
 * a source wrapper that reports to that task, and the task then calls onAdReady, onFailed or
 * onReport here. mWraps holds the candidate wrappers between the response and the task's decision.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.BiddingFilterTask;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.GDTAdManagerHolder;
import com.vivo.mobilead.util.KSAdManagerHolder;
import com.vivo.mobilead.util.MD5Util;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TTAdManagerHolder;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;

/**
 * As the FilterCallback of its own BiddingFilterTask, it receives the task's verdict through
 * onAdReady, onFailed and onReport.
 */
public class UnionNativeBiddingAdImpl extends BaseAd implements FilterCallback {

    private static final String TAG = UnionNativeBiddingAdImpl.class.getSimpleName();
    private final NativeAdParams mAdParams;
    private final NativeAdListener mAdListener;
    private final String reqId;
    /**
     * Position units per media source, looked up from mPosID; if there is no VIVO entry, loadAd
     * stops.
     */
    private HashMap<Integer, PositionUnit> positionMap;
    /**
     * Built once in the constructor with the same positionMap and reqId, so each wrapper created
     * for a response reports into this one task.
     */
    private BiddingFilterTask filterTask;
    /**
     * Candidate wrappers keyed by media source; a second bid from the same source replaces the
     * first one.
     */
    private HashMap<Integer, BaseNativeAdWrap> mWraps = new HashMap<>(3);
    private final HashMap<Integer, String> testMap;
    /**
     * Random ID given to the winning wrapper; a non-empty token from onReport replaces it.
     */
    private String token;
    private final Activity mActivity;

    public UnionNativeBiddingAdImpl(Activity activity, NativeAdParams adParams, NativeAdListener listener) {
        super(activity, adParams);
        mActivity = activity;
        mAdParams = adParams;
        mAdListener = listener;
        reqId = MD5Util.createReqId();
        token = MD5Util.getRandowID15();
        positionMap = PositionHelper.getPositionUnits(mPosID);
        filterTask = new BiddingFilterTask(positionMap, reqId, mPosID);
        testMap = PositionHelper.getToast();
    }

    /**
     * Maps a bid's media source to a wrapper. VIVO reuses this ad's own position ID and copies
     * count, floor price, privacy flag and app ID from mAdParams. TT, GDT and KS need their SDK
     * check to pass and a configured position unit, and then carry only that unit's posId and
     * adCount. Any other source, or a failed check, yields null and the bid is skipped.
     */
    private ThirdNativeAdWrap getBiddingThirdAd(int media) {
        if (media == ParserField.MediaSource.VIVO.intValue()) {
            return new VivoNativeAdWrap(mActivity, new NativeAdParams.Builder(mPosID)
                    .setAdCount(mAdParams.getAdCount())
                    .setFloorPrice(mAdParams.getFloorPrice())
                    .setUsePrivacyAndPermission(mAdParams.getmIsUsePrivacyAndPermission())
                    .setWxAppId(mAdParams.getWxAppId()).build(), mAdListener);
        } else if (media == ParserField.MediaSource.TT.intValue()) {
            if (PackageCheckUtil.ttNativeCheck()) {
                PositionUnit tt = positionMap.get(ParserField.MediaSource.TT);
                if (tt != null) {
                    return new TTNativeAdWrap(mActivity, new NativeAdParams.Builder(tt.posId).setAdCount(adCount).build()
                            , mAdListener);
                }
            }
        } else if (media == ParserField.MediaSource.GDT.intValue()) {
            if (PackageCheckUtil.gdtNativeCheck()) {
                PositionUnit gdt = positionMap.get(ParserField.MediaSource.GDT);
                if (gdt != null) {
                    return new GDTNativeAdWrap(mActivity, new NativeAdParams.Builder(gdt.posId).setAdCount(adCount).build()
                            , mAdListener);
                }
            }
        } else if (media == ParserField.MediaSource.KS.intValue()) {
            if (PackageCheckUtil.ksNativeCheck()) {
                PositionUnit ks = positionMap.get(ParserField.MediaSource.KS);
                if (ks != null) {
                    return new KsNativeAdWrap(mActivity, new NativeAdParams.Builder(ks.posId).setAdCount(adCount).build()
                            , mAdListener);
                }
            }
        }
        return null;
    }

    @Override
    public void fetchADFailure(final AdError adError) {
        VADLog.d(TAG, StringDecoder.decode(new byte[]{}, 14));
        // The failure is reported on the calling thread, while the listener is notified on the UI
        // thread.
        reportAdRequestFailed(adError, 1, 2, true);
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (mAdListener != null) {
                    mAdListener.onNoAD(adError);
                }
            }
        });
    }


    @Override
    public void fetchADSuccess(List<ADItemData> adItemDataList) {
        // A null or empty bid list is treated as a failure with code 40218, and the filter is
        // never started.
        if (adItemDataList == null || adItemDataList.size() == 0) {
            fetchADFailure(new AdError(40218, StringDecoder.decode(new byte[]{}, 138), null, null));
        } else {
            reportRequestSuccess(adItemDataList, true);
            filterTask.setCallback(this);
            // The filter is told to expect one result per returned bid, counted before any wrapper
            // is created.
            filterTask.setRequestCount(adItemDataList.size());
            for (int i = 0; i < adItemDataList.size(); i++) {
                ADItemData adItemData = adItemDataList.get(i);
                // Each bid names its source; that value picks the wrapper and is its key both in
                // mWraps and in the filter task's index.
                int biddingData = AdItemDataUtil.getBiddingResponseSourceType(adItemData);
                ThirdNativeAdWrap thirdNativeAdWrap = getBiddingThirdAd(biddingData);
                if (thirdNativeAdWrap != null) {
                    filterTask.setBiddingSourceIndex(biddingData, i);
                    mWraps.put(biddingData, thirdNativeAdWrap);
                    // Routes the wrapper's load outcome to filterTask, which later calls onAdReady
                    // with the chosen source.
                    thirdNativeAdWrap.setExtendCallback(filterTask);
                    thirdNativeAdWrap.setPuuid(mAdParams.getPositionId());
                    thirdNativeAdWrap.setReqId(reqId);
                    // Starts loading from the bid data itself; for VIVO this feeds the item into
                    // NativeAd.fetchADSuccess.
                    thirdNativeAdWrap.handleBidResponse(adItemData);
                }
            }
            // No bid mapped to a usable wrapper, for example only TT bids while the TT SDK check
            // fails, so the caller gets 40218.
            if (mWraps.size() == 0) {
                onFailed(40218, StringDecoder.decrypt2(new byte[]{}, 110));
            }
        }
    }

    @Override
    public String getReportAdType() {
        return StringDecoder.decode(new byte[]{}, 47);
    }

    @Override
    public int getAdType() {
        // Same ad type value 5 that loadAd passes to fetchAd, to the TT token call and to the
        // timeout lookup.
        return 5;
    }

    @Override
    public int getRenderType() {
        return 2;
    }

    /**
     * Runs on a background executor; mWraps is cleared first so wrappers left from an earlier load
     * are not picked.
     */
    public void loadAd() {
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                mWraps.clear();
                // With no positions at all, or no VIVO position ID, the request is refused with
                // 40212 through onFailed.
                if (positionMap == null || positionMap.isEmpty()) {
                    onFailed(40212, StringDecoder.decode(new byte[]{}, 58));
                    return;
                }
                PositionUnit vivoPosition = positionMap.get(ParserField.MediaSource.VIVO);
                if (vivoPosition == null || TextUtils.isEmpty(vivoPosition.posId)) {
                    onFailed(40212, StringDecoder.decode(new byte[]{}, 186));
                    return;
                }
                // tokenMap collects the SDK tokens sent with the request; tokenBuilder lists the
                // included sources, starting with VIVO, for the request report.
                HashMap tokenMap = new HashMap<>();
                StringBuilder tokenBuilder = new StringBuilder();
                tokenBuilder.append(ParserField.MediaSource.VIVO);
                PositionUnit tt = positionMap.get(ParserField.MediaSource.TT);
                // A source joins only if its SDK check passes and it has a position unit, the same
                // conditions getBiddingThirdAd uses to build its wrapper.
                if (PackageCheckUtil.ttNativeCheck() && tt != null) {
                    tokenMap.putAll(TTAdManagerHolder.getSdkToken(tt.posId, 5));
                    tokenBuilder.append(StringDecoder.decrypt2(new byte[]{}, 131)).append(ParserField.MediaSource.TT);
                }

                PositionUnit gdt = positionMap.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtNativeCheck() && gdt != null) {
                    tokenMap.putAll(GDTAdManagerHolder.getSdkToken(gdt.posId));
                    tokenBuilder.append(StringDecoder.decrypt2(new byte[]{}, 132)).append(ParserField.MediaSource.GDT);
                }

                PositionUnit ks = positionMap.get(ParserField.MediaSource.KS);
                if (PackageCheckUtil.ksNativeCheck() && ks != null) {
                    tokenMap.putAll(KSAdManagerHolder.getSdkToken(ks.posId));
                    tokenBuilder.append(StringDecoder.decode(new byte[]{}, 153)).append(ParserField.MediaSource.KS);
                }

                fetchAd(5, tokenMap);
                // The filter task is scheduled right after the request, using the timeout
                // configured for type 5.
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(5).longValue());
                // Math.max(1, adCount) reports at least one requested ad when adCount is zero or
                // negative.
                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 192)
                        , tokenBuilder.toString(), reqId, mPosID, Math.max(1, adCount), true);
            }
        });
    }

    @Override
    public void onAdReady(Integer source) {
        TestToast.show(testMap.get(source));
        // source is the winner chosen by filterTask; its wrapper gets the shared token and ready
        // time before notifyAdSuccess(null) tells the caller.
        BaseNativeAdWrap wrap = mWraps.get(source);
        if (wrap != null) {
            wrap.setToken(token);
            wrap.setAdReadyTime(System.currentTimeMillis());
            wrap.notifyAdSuccess(null);
        }
        // Cleared even when no wrapper matched, so a later callback for the same request finds
        // nothing to notify.
        mWraps.clear();
    }

    @Override
    public void onFailed(final int code, final String errMsg) {
        // Posted to the UI thread so onNoAD runs there, whichever thread raised the failure.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (mAdListener != null) {
                    mAdListener.onNoAD(new AdError(code, errMsg, null, null));
                }
            }
        });
    }

    @Override
    public void onReport(UnionReportData unionReportData) {
        // A non-empty token from the filter replaces the random one, so if onReport runs before
        // onAdReady the winner receives the reported token.
        if (!TextUtils.isEmpty(unionReportData.token)) {
            token = unionReportData.token;
        }
        // Forwards the filter's outcome, winner and error code together with this ad's requested
        // adCount.
        ReportUtil.reportMoreResponse(StringDecoder.decrypt2(new byte[]{}, 178),
                unionReportData.result, String.valueOf(unionReportData.winSdk),
                unionReportData.acWinSdk, unionReportData.adId,
                unionReportData.token,
                unionReportData.posId, unionReportData.reqId, unionReportData.linkErrCode,
                unionReportData.acAdCount, adCount, true);
    }
}
