/*
 * Runs one bidding interstitial request across several ad sources and passes the winning source's
 * calls through to it. load() works on a background thread: it checks the position's units,
 * collects SDK tokens from each third-party source that passes its package check, calls loadAdReal
 * and schedules the shared filterTask with a timeout. onSuccess builds a wrap for each returned
 * item whose source can be used, registers filterTask as that wrap's extend callback and hands it
 * the bid response. filterTask reports back through filterCallback, whose onAdReady stores the
 * winner in adWrap. Until then, the price, notification and show methods return defaults or do
 * nothing.
 */
package com.vivo.mobilead.unified.interstitial;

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

public class UnionInterstitialBiddingAdWrap extends BaseInterstitialAdWrap {
    /**
     * 1 is set by loadAd and 2 by loadVideoAd; the value is passed to both loadAdReal and each
     * wrap's handleBidResponse.
     */
    private int materialType = 1;
    /**
     * Keyed by source type; filled in onSuccess, read in onAdReady and handed to
     * Utils.destroyNewUnusedWraps once bidding ends.
     */
    private final SparseArray<ThirdInterstitialAdWrap> adWraps;
    private final HashMap<Integer, PositionUnit> mPositionUnits;
    private final BiddingFilterTask filterTask;
    /**
     * Stays null until filterCallback.onAdReady picks a winner, so every delegating method below
     * checks it first.
     */
    private ThirdInterstitialAdWrap adWrap;

    public UnionInterstitialBiddingAdWrap(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener adListener) {
        super(activity, adParams);
        this.interstitialListener = adListener;
        mPositionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        // Built once in the constructor with this instance's reqId, so every load on this object
        // reuses the same task.
        filterTask = new BiddingFilterTask(mPositionUnits, reqId, adParams.getPositionId());
        adWraps = new SparseArray<ThirdInterstitialAdWrap>();
    }

    /**
     * Returns a new wrap only when the position has a unit for that type and, for TT, GDT and KS,
     * the matching package check passes; any other case gives null, which onSuccess skips. Only
     * the VIVO wrap copies the floor price and wx app id from the caller's params.
     */
    private ThirdInterstitialAdWrap getBiddingThirdAd(int type) {
        if (type == ParserField.MediaSource.VIVO.intValue()) {
            PositionUnit positionUnit = mPositionUnits.get(ParserField.MediaSource.VIVO);
            if (positionUnit != null) {
                AdParams unityAdParams = new AdParams.Builder(positionUnit.posId)
                        .setFloorPrice(adParams.getFloorPrice())
                        .setWxAppid(adParams.getWxAppId())
                        .build();
                VivoThirdInterstitialAdWrap adWrap = new VivoThirdInterstitialAdWrap(activity, unityAdParams);
                return adWrap;
            }
        } else if (type == ParserField.MediaSource.TT.intValue()) {
            PositionUnit positionUnit = mPositionUnits.get(ParserField.MediaSource.TT);
            if (PackageCheckUtil.ttInterstitialCheck() && positionUnit != null) {
                AdParams unityAdParams1 = new AdParams.Builder(positionUnit.posId).build();
                TTThirdInterstitialAdWrap adWrap = new TTThirdInterstitialAdWrap(activity, unityAdParams1);
                return adWrap;
            }
        } else if (type == ParserField.MediaSource.GDT.intValue()) {
            PositionUnit positionUnit = mPositionUnits.get(ParserField.MediaSource.GDT);
            if (PackageCheckUtil.gdtInterstitialCheck() && positionUnit != null) {
                AdParams unityAdParams2 = new AdParams.Builder(positionUnit.posId).build();
                GDTThirdInterstitialAdWrap adWrap = new GDTThirdInterstitialAdWrap(activity, unityAdParams2);
                return adWrap;
            }
        } else if (type == ParserField.MediaSource.KS.intValue()) {
            PositionUnit positionUnit = mPositionUnits.get(ParserField.MediaSource.KS);
            if (PackageCheckUtil.ksInterstitialVideoCheck() && positionUnit != null) {
                AdParams unityAdParams3 = new AdParams.Builder(positionUnit.posId).build();
                KsThirdInterstitialAdWrap adWrap = new KsThirdInterstitialAdWrap(activity, unityAdParams3);
                return adWrap;
            }
        }
        return null;
    }

    private void load() {
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // With no units configured, it fails with 40212 before any request is sent; if no
                // listener is set, it just returns.
                if (mPositionUnits == null || mPositionUnits.isEmpty()) {
                    if (interstitialListener != null) {
                        interstitialListener.onAdFailed(new VivoAdError(40212, StringDecryptor.decrypt(new byte[]{}, 172)));
                    }
                    return;
                }
                // A VIVO unit is required even when other sources are configured, because the
                // request itself goes out through loadAdReal.
                PositionUnit unionPositionUnit = mPositionUnits.get(ParserField.MediaSource.VIVO);
                if (unionPositionUnit == null) {
                    if (interstitialListener != null) {
                        interstitialListener.onAdFailed(new VivoAdError(40212, StringDecryptor.decrypt(new byte[]{}, 87)));
                    }
                    return;
                }
                // token gathers the SDK tokens of each enabled third-party source for the request.
                // mediaBuilder starts with the VIVO constant and appends a separator and the
                // constant of each enabled source, for the request report.
                HashMap<String, String> token = new HashMap<>();
                StringBuilder mediaBuilder = new StringBuilder();
                mediaBuilder.append(ParserField.MediaSource.VIVO);

                PositionUnit tmpPositionUnit = mPositionUnits.get(ParserField.MediaSource.TT);
                // Uses the same conditions as getBiddingThirdAd, so a source sends a token only
                // when a wrap could be built for its response.
                if (PackageCheckUtil.ttInterstitialCheck() && tmpPositionUnit != null) {
                    token.putAll(TTAdManagerHolder.getSdkToken(tmpPositionUnit.posId, 8));
                    mediaBuilder.append(StringDecoder.decode(new byte[]{}, 90));
                    mediaBuilder.append(ParserField.MediaSource.TT);
                }

                tmpPositionUnit = mPositionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtInterstitialCheck() && tmpPositionUnit != null) {
                    token.putAll(GDTAdManagerHolder.getSdkToken(tmpPositionUnit.posId));
                    mediaBuilder.append(StringDecoder.decode(new byte[]{}, 149));
                    mediaBuilder.append(ParserField.MediaSource.GDT);
                }

                tmpPositionUnit = mPositionUnits.get(ParserField.MediaSource.KS);
                if (PackageCheckUtil.ksInterstitialVideoCheck() && tmpPositionUnit != null) {
                    token.putAll(KSAdManagerHolder.getSdkToken(tmpPositionUnit.posId));
                    mediaBuilder.append(StringDecryptor.decrypt(new byte[]{}, 8));
                    mediaBuilder.append(ParserField.MediaSource.KS);
                }

                // The request is issued before filterTask is scheduled, using the timeout
                // PositionHelper returns for key 4.
                loadAdReal(materialType, token);
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(4).longValue());
                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 161), mediaBuilder.toString(), reqId, adParams.getPositionId(), 1, true);
            }
        });
    }

    @Override
    public int getPrice() {
        if (adWrap == null) {
            // -3 is returned while no winner has been chosen.
            return -3;
        }
        return adWrap.getPrice();
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason) {
        // Ignored before a winner exists, so calling this too early has no effect.
        if (adWrap != null) {
            adWrap.sendLossNotification(winPrice, lossReason);
        }
    }

    @Override
    public void sendWinNotification(int bidderPrice) {
        if (adWrap != null) {
            adWrap.sendWinNotification(bidderPrice);
        }
    }

    @Override
    public void loadAd() {
        // materialType must be set before load(), because the background task and onSuccess read
        // it later.
        materialType = 1;
        load();
    }

    @Override
    public void loadVideoAd() {
        materialType = 2;
        load();
    }

    @Override
    public String getPriceLevel() {
        if (adWrap == null) {
            // An empty string stands for "no price level" until a winner exists.
            return "";
        }
        return adWrap.getPriceLevel();
    }

    @Override
    public void showAd() {
        if (adWrap != null) {
            adWrap.showAd();
        }
    }

    @Override
    public void showVideoAd(Activity activity) {
        if (adWrap != null) {
            adWrap.showVideoAd(activity);
        }
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> data, long startTime) {
        // An empty list, or a null first item, is treated as a failed request with code 40218.
        if (data.size() == 0 || data.get(0) == null) {
            AdError failedError = new AdError(40218, StringDecryptor.decrypt(new byte[]{}, 201), reqId, null, null);
            onFailed(failedError);
            return;
        }
        reportResponseSuccess(data);
        // The callback and the item count are set before any wrap receives its response, so
        // filterTask has both when the results begin to arrive.
        filterTask.setCallback(filterCallback);
        filterTask.setRequestCount(data.size());
        for (int i = 0; i < data.size(); i++) {
            ADItemData tmp = data.get(i);
            int type = AdItemDataUtil.getBiddingResponseSourceType(tmp);
            ThirdInterstitialAdWrap adWrap = getBiddingThirdAd(type);
            if (adWrap != null) {
                // Records the item's index for its type. A later item of the same type replaces
                // the earlier wrap in adWraps, because SparseArray.put overwrites.
                filterTask.setBiddingSourceIndex(type, i);
                adWraps.put(type, adWrap);
                // Until one wraps is chosen, each wrap reports to filterTask and not to the app's
                // listeners.
                adWrap.setExtendCallback(filterTask);
                adWrap.setPuuid(adParams.getPositionId());
                adWrap.setReqId(reqId);
                adWrap.handleBidResponse(materialType, tmp, startTime);
            }
        }
        // Reached when no item produced a wrap, for example when every source was unconfigured or
        // failed its check, so nothing is left to bid.
        if (adWraps.size() == 0) {
            AdError failedError = new AdError(40218, StringDecoder.decode(new byte[]{}, 185), reqId, null, null);
            onFailed(failedError);
            return;
        }
    }

    @Override
    public void onFailed(@NonNull AdError error) {
        // Passes straight to the base class; the failures from onSuccess above go this way.
        super.onFailed(error);
    }

    /**
     * Shows the testMap entry that matches the winning wrap's class. Nothing is shown when adWrap
     * is null or of any other class.
     */
    private void showToast() {
        if (adWrap instanceof VivoThirdInterstitialAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdInterstitialAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdInterstitialAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        } else if (adWrap instanceof KsThirdInterstitialAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.KS));
        }
    }

    @Override
    public boolean isBidding() {
        return true;
    }

    private final FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer sourceType) {
            // If no wrap is stored for the reported type, nothing is notified, but the unused
            // wraps are still destroyed below.
            adWrap = adWraps.get(sourceType);
            if (adWrap != null) {
                adWrap.setToken(token);
                // Detaches the winner from filterTask and gives it the real listeners and the
                // latest token, so its later events go to the app.
                adWrap.setExtendCallback(null);
                adWrap.setInterstitialAdListener(interstitialListener);
                adWrap.setMediaListener(mediaListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // For the VIVO and KS wraps, onVideoCached is raised here directly; the other
                // wraps raise it through their own notifyCahce.
                if (adWrap instanceof VivoThirdInterstitialAdWrap || adWrap instanceof KsThirdInterstitialAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    adWrap.notifyCahce();
                }
                showToast();
            }
            // Passing the winning sourceType keeps that wrap, while the other wraps in adWraps go
            // to Utils.destroyNewUnusedWraps.
            Utils.destroyNewUnusedWraps(sourceType, adWraps);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (interstitialListener != null) {
                interstitialListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // Passing null leaves no winner to keep when the whole bid fails.
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData data) {
            // The stored token is replaced only when the report carries a non-empty one, so an
            // empty report keeps the earlier value that onAdReady later gives to the winner.
            if (!TextUtils.isEmpty(data.token)) {
                token = data.token;
            }
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{}, 13), data.result, String.valueOf(data.winSdk), data.acWinSdk, data.adId, data.token, data.posId, data.reqId, data.linkErrCode, true);
        }
    };

}
