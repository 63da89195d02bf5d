/*
 * Runs a bidding splash request and hands the result to the winning third-party wrap. loadAd
 * collects SDK tokens from the TT, GDT and KS SDKs when their package check passes, a position
 * unit exists and orientation is 1. It then sends the request through the inherited loadAd and
 * schedules the filter task on a worker thread. onSuccess builds one candidate wrap per returned
 * item and registers each with the filter task. The task answers through filterCallback, which
 * stores the winner in adWrap, gives it the listener and destroys the other wraps. Price, win and
 * loss notifications and destroy then go to that winner.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BiddingFilterTask;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DeviceInfo;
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
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 竞价广告包装类
 */
public class UnionSplashBiddingAdWrap extends BaseSplashAdWrap {

    /**
     * Built in the constructor but given its callback only in onSuccess; each candidate wrap
     * reports its load result to it through the extend callback.
     */
    private BiddingFilterTask filterTask;
    /**
     * Candidate wraps keyed by media source, filled in onSuccess before the filter task picks one;
     * a second item with the same source replaces the first.
     */
    private SparseArray<ThirdSplashAdWrap> adWraps;
    /**
     * The winning wrap, null until onAdReady runs; while null, getPrice returns -3, getPriceLevel
     * returns "" and win or loss notifications are dropped.
     */
    private ThirdSplashAdWrap adWrap;
    /**
     * Position units per media source for this position id; may be null or empty, which loadAd
     * turns into a 40212 failure.
     */
    private HashMap<Integer, PositionUnit> positionUnits;

    /**
     * Copies orientation and floor price from this wrap's params into a new candidate; only the
     * VIVO branch also copies the Wx app id. Non-VIVO sources need orientation 1, the same
     * condition loadAd uses before asking for their tokens. An unknown source or a missing unit
     * gives null, so onSuccess skips that item.
     */
    private ThirdSplashAdWrap getBiddingThirdAd(int source) {
        if (source == ParserField.MediaSource.VIVO) {
            PositionUnit vivoUnit = positionUnits.get(ParserField.MediaSource.VIVO);
            if (vivoUnit != null) {
                AdParams.Builder builder = new AdParams.Builder(vivoUnit.posId);
                AdParams adParams = builder.setSplashOrientation(this.adParams.getSplashOrientation())
                        .setFloorPrice(this.adParams.getFloorPrice())
                        .setWxAppid(this.adParams.getWxAppId())
                        .build();
                return new VivoThirdSplashAdWrap(activity, adParams);
            }
        } else if (source == ParserField.MediaSource.TT) {
            PositionUnit ttUnit = positionUnits.get(ParserField.MediaSource.TT);
            if (ttUnit != null && this.adParams.getSplashOrientation() == 1) {
                AdParams.Builder builder = new AdParams.Builder(ttUnit.posId);
                AdParams adParams = builder.setSplashOrientation(this.adParams.getSplashOrientation())
                        .setFloorPrice(this.adParams.getFloorPrice())
                        .build();
                return new TTThirdSplashAdWrap(activity, adParams);
            }
        } else if (source == ParserField.MediaSource.GDT) {
            PositionUnit gdtUnit = positionUnits.get(ParserField.MediaSource.GDT);
            if (gdtUnit != null && this.adParams.getSplashOrientation() == 1) {
                AdParams.Builder builder = new AdParams.Builder(gdtUnit.posId);
                AdParams adParams = builder.setSplashOrientation(this.adParams.getSplashOrientation())
                        .setFloorPrice(this.adParams.getFloorPrice())
                        .build();
                return new GDTThirdSplashAdWrap(activity, adParams);
            }
        } else if (source == ParserField.MediaSource.KS) {
            PositionUnit ksUnit = positionUnits.get(ParserField.MediaSource.KS);
            if (ksUnit != null && this.adParams.getSplashOrientation() == 1) {
                AdParams.Builder builder = new AdParams.Builder(ksUnit.posId);
                AdParams adParams = builder.setSplashOrientation(this.adParams.getSplashOrientation())
                        .setFloorPrice(this.adParams.getFloorPrice())
                        .build();
                return new KsThirdSplashAdWrap(activity, adParams);
            }
        }
        return null;
    }

    /**
     * super runs first because reqId, passed to the filter task here, comes from the base class.
     */
    public UnionSplashBiddingAdWrap(Activity context, AdParams adParams, UnifiedVivoSplashAdListener splashAdListener) {
        super(context, adParams);
        this.splashAdListener = splashAdListener;
        adWraps = new SparseArray<>();
        positionUnits = PositionHelper.getPositionUnits(this.adParams.getPositionId());
        filterTask = new BiddingFilterTask(positionUnits, reqId, this.adParams.getPositionId());
    }

    /**
     * Receives the filter task's outcome: a winning source, an overall failure, or report data.
     */
    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer biddingSource) {
            // If no wrap was registered for this source, nothing is notified, but the unused wraps
            // are still destroyed.
            adWrap = adWraps.get(biddingSource);
            if (adWrap != null) {
                // token holds the latest non-empty value seen in onReport.
                adWrap.setToken(token);
                // Detaches the winner from the filter task, so its later callbacks are not fed
                // back into the selection.
                adWrap.setExtendCallback(null);
                adWrap.setSplashAdListener(splashAdListener);
                // Ready time is stamped just before notifyAdReady, which shows the view to the
                // listener.
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                showToast();
            }
            // Passing the winning source keeps that wrap alive; onFailed passes null instead.
            Utils.destroyNewUnusedWraps(biddingSource,adWraps);
        }

        @Override
        public void onFailed(int code, String msg) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed(new VivoAdError(code, msg));
            }
            Utils.destroyNewUnusedWraps(null,adWraps);
        }

        @Override
        public void onReport(UnionReportData reportData) {
            // An empty token keeps whatever value was stored before.
            if (!TextUtils.isEmpty(reportData.token)) {
                token = reportData.token;
            }
            ReportUtil.reportMoreResponse(StringDecryptor.decrypt2(new byte[]{}, 88),
                    reportData.result, String.valueOf(reportData.winSdk),
                    reportData.acWinSdk, reportData.adId, reportData.token,
                    reportData.posId, reportData.reqId, reportData.linkErrCode, true);
        }
    };

    /**
     * Chooses the test text by the winner's class; any other class, including null, falls through
     * to the KS entry.
     */
    private void showToast() {
        if (adWrap instanceof VivoThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        } else {
            TestToast.show(testMap.get(ParserField.MediaSource.KS));
        }
    }

    /**
     * Only the winner is destroyed here; the losing wraps were already destroyed in
     * filterCallback.
     */
    @Override
    public void destroy() {
        super.destroy();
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

    /**
     * Runs on the common executor. It fails with 40212 when there are no position units or no VIVO
     * unit, so a request always includes VIVO.
     */
    @Override
    public void loadAd() {
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {

                if (positionUnits == null || positionUnits.isEmpty()) {
                    if (splashAdListener != null) {
                        splashAdListener.onAdFailed(new VivoAdError(40212, StringDecryptor.decrypt2(new byte[]{}, 12)));
                    }
                    return;
                }

                PositionUnit vivoUnit = positionUnits.get(ParserField.MediaSource.VIVO);
                if (vivoUnit == null) {
                    if (splashAdListener != null) {
                        splashAdListener.onAdFailed(new VivoAdError(40212, StringDecryptor.decrypt2(new byte[]{}, 61)));
                    }
                    return;
                }

                // Lists the requested media sources for the request report only; VIVO comes first
                // and a separator precedes each added source.
                StringBuilder mediaBuilder = new StringBuilder();
                mediaBuilder.append(ParserField.MediaSource.VIVO);
                HashMap<String, String> tokens = new HashMap<>();
                PositionUnit ttUnit = positionUnits.get(ParserField.MediaSource.TT);
                if (PackageCheckUtil.ttSplashCheck() && ttUnit != null
                        && adParams.getSplashOrientation() == 1) {
                    // Always 1, because the enclosing condition already requires orientation 1.
                    int orientation = adParams.getSplashOrientation() == 1 ? 1 : 2;
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(ttUnit.posId) //广告位id
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight())
                            .setOrientation(orientation) //期望的播放方向
                            .build();
                    // Token maps are merged in the order TT, GDT, KS, so a later map overwrites
                    // duplicate keys from an earlier one.
                    Map<String, String> ttTokens = TTAdManagerHolder.getSdkToken(adSlot, 3);
                    tokens.putAll(ttTokens);
                    mediaBuilder.append(StringDecoder.decode(new byte[]{}, 153));
                    mediaBuilder.append(ParserField.MediaSource.TT);
                }
                PositionUnit gdtUnit = positionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtSplashCheck() && gdtUnit != null
                        && adParams.getSplashOrientation() == 1) {
                    Map<String, String> gdtTokens = GDTAdManagerHolder.getSdkToken(gdtUnit.posId);
                    tokens.putAll(gdtTokens);
                    mediaBuilder.append(StringDecoder.decode(new byte[]{}, 96));
                    mediaBuilder.append(ParserField.MediaSource.GDT);
                }
                PositionUnit ksUnit = positionUnits.get(ParserField.MediaSource.KS);
                if (PackageCheckUtil.ksSplashCheck() && ksUnit != null
                        && adParams.getSplashOrientation() == 1) {
                    Map<String, String> ksTokens = KSAdManagerHolder.getSdkToken(ksUnit.posId);
                    tokens.putAll(ksTokens);
                    mediaBuilder.append(StringDecryptor.decrypt2(new byte[]{}, 241));
                    mediaBuilder.append(ParserField.MediaSource.KS);
                }
                // Sends the request with the merged tokens; an empty map means only VIVO takes
                // part.
                loadAd(1, 1, -1, true, tokens);

                // Scheduled after the request with the timeout from PositionHelper; its callback
                // is set only once onSuccess receives items.
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(2));
                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 225),
                        mediaBuilder.toString(),
                        reqId,
                        adParams.getPositionId(),
                        1,
                        true);
            }
        });
    }

    @Override
    public void onFailed(@NonNull com.vivo.ad.model.AdError error) {
        super.onFailed(error);
    }

    /**
     * An empty list or a null first item fails with 40218 before any wrap is built.
     */
    @Override
    public void onSuccess(@NonNull List<ADItemData> list, long showTime) {
        if (list.size() == 0 || list.get(0) == null) {
            onFailed(new com.vivo.ad.model.AdError(
                    40218, StringDecryptor.decrypt2(new byte[]{}, 191),
                    reqId, null, null));
            return;
        }

        reportResponseSuccess(list);

        // The request count is the full list size, including items for which no wrap is built.
        filterTask.setCallback(filterCallback);
        filterTask.setRequestCount(list.size());
        for (int i = 0; i < list.size(); i++) {
            ADItemData adItemData = list.get(i);
            int source = AdItemDataUtil.getBiddingResponseSourceType(adItemData);

            ThirdSplashAdWrap adWrap = getBiddingThirdAd(source);
            if (adWrap != null) {
                // Records the item's index per source, so a repeated source keeps only the last
                // index.
                filterTask.setBiddingSourceIndex(source, i);
                adWraps.put(source, adWrap);
                // Links the candidate to the filter task, so its success or failure reaches the
                // selection.
                adWrap.setExtendCallback(filterTask);
                adWrap.setPuuid(adParams.getPositionId());
                adWrap.setReqId(reqId);
                adWrap.handleBidResponse(adItemData, showTime);
            }

        }

        // Fails with 40218 and the current token when no returned source had a usable unit.
        if (adWraps.size() == 0) {
            onFailed(new com.vivo.ad.model.AdError(40218,
                    StringDecoder.decode(new byte[]{}, 212),
                    reqId, token, null));
        }
    }

    /**
     * Notifications go only to the winner; before one is chosen they are dropped.
     */
    @Override
    public void sendLossNotification(int price, int reason) {
        if (adWrap != null) {
            adWrap.sendLossNotification(price, reason);
        }
    }

    @Override
    public void sendWinNotification(int price) {
        if (adWrap != null) {
            adWrap.sendWinNotification(price);
        }
    }

    /**
     * Always true, marking this wrap as a bidding wrap.
     */
    @Override
    public boolean isBidding() {
        return true;
    }
}
