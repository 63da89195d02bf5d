/*
 * Runs one interstitial request across several ad sources for a position and keeps the one that a
 * FilterTask settles on. load creates a third-party wrap for each source that has a position unit;
 * every source except the vivo one must also pass its package check. It registers the FilterTask
 * as each wrap's extend callback, starts all the loads and runs the task on a worker thread with a
 * timeout. The task's callback stores the chosen wrap in adWrap, hands it the token and listeners,
 * and destroys the others. Price, notification and show calls delegate to adWrap and return
 * defaults or do nothing until one is chosen.
 */
package com.vivo.mobilead.unified.interstitial;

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

public class UnionInterstitialAdWrap extends BaseInterstitialAdWrap {

    /**
     * Units configured for the position, keyed by media source and looked up once in the
     * constructor.
     */
    private HashMap<Integer, PositionUnit> positionUnits;
    private FilterTask filterTask;
    /**
     * The chosen wrap; it stays null until onAdReady finds an entry for the reported source.
     */
    private ThirdInterstitialAdWrap adWrap;
    /**
     * Candidate wraps keyed by media source, filled by load and pruned by
     * Utils.destroyNewUnusedWraps once the outcome is known.
     */
    private SparseArray<ThirdInterstitialAdWrap> adWraps;

    public UnionInterstitialAdWrap(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener iListener) {
        super(activity, adParams);
        interstitialListener = iListener;
        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        adWraps = new SparseArray<>();
        // The task shares reqId with the wraps, because load gives each wrap the same id.
        filterTask = new FilterTask(positionUnits, reqId, adParams.getPositionId());
    }

    /**
     * Sources are tried in a fixed order: vivo, TT, GDT, KS. sb collects each added source id
     * followed by a separator, for the multi-request report.
     */
    private void load(int materialType) {
        StringBuilder sb = new StringBuilder();
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            // Only the vivo wrap inherits the floor price and app id; the other sources get just
            // their position id.
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId)
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .setWxAppid(this.adParams.getWxAppId())
                    .build();
            VivoThirdInterstitialAdWrap thirdAd = new VivoThirdInterstitialAdWrap(activity, adParams);
            adWraps.put(ParserField.MediaSource.VIVO, thirdAd);
            sb.append(ParserField.MediaSource.VIVO).append(StringDecryptor.decrypt2(new byte[]{}, 21));
        }
        if (PackageCheckUtil.ttInterstitialCheck() && positionUnits.get(ParserField.MediaSource.TT) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId)
                    .build();
            TTThirdInterstitialAdWrap thirdAd = new TTThirdInterstitialAdWrap(activity, adParams);
            adWraps.put(ParserField.MediaSource.TT, thirdAd);
            sb.append(ParserField.MediaSource.TT).append(StringDecryptor.decrypt2(new byte[]{}, 104));
        }
        if (PackageCheckUtil.gdtInterstitialCheck() && positionUnits.get(ParserField.MediaSource.GDT) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.GDT).posId)
                    .build();
            GDTThirdInterstitialAdWrap thirdAd = new GDTThirdInterstitialAdWrap(activity, adParams);
            adWraps.put(ParserField.MediaSource.GDT, thirdAd);
            sb.append(ParserField.MediaSource.GDT).append(StringDecoder.decode(new byte[]{-57}, 235));
        }
        if (PackageCheckUtil.ksInterstitialVideoCheck() && positionUnits.get(ParserField.MediaSource.KS) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.KS).posId)
                    .build();
            KsThirdInterstitialAdWrap thirdAd = new KsThirdInterstitialAdWrap(activity, adParams);
            adWraps.put(ParserField.MediaSource.KS, thirdAd);
            sb.append(ParserField.MediaSource.KS).append(StringDecoder.decode(new byte[]{64}, 108));
        }
        int size = adWraps.size();
        if (size > 0) {
            filterTask.setCallback(filterCallback);
            // Tells the task how many loads were started, which equals the number of wraps built
            // above.
            filterTask.setRequestCount(size);
            for (int index = 0; index < size; index++) {
                ThirdInterstitialAdWrap value = adWraps.valueAt(index);
                if (value != null) {
                    value.setExtendCallback(filterTask);
                    value.setPuuid(adParams.getPositionId());
                    value.setReqId(reqId);
                    // materialType is 1 from loadAd and 2 from loadVideoAd, and each wrap chooses
                    // its own slot from it.
                    value.loadAd(materialType);
                }
            }
            // The task is scheduled only after every load has started, with the timeout taken from
            // PositionHelper.getTimeout(4).
            WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(4).longValue());
            // The substring drops the final character of the collected source list.
            ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{10}, 59), sb.substring(0, sb.length() - 1), reqId, adParams.getPositionId());
        } else {
            // With no usable source, it fails at once with 40212 and the FilterTask never runs.
            if (interstitialListener != null) {
                interstitialListener.onAdFailed(new VivoAdError(40212, StringDecryptor.decrypt2(new byte[]{}, 67)));
            }
        }
    }

    @Override
    public int getPrice() {
        if (adWrap == null) {
            // Without a winner, the price is -3 and the price level below is an empty string.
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
        load(1);
    }

    @Override
    public void loadVideoAd() {
        load(2);
    }

    @Override
    public void sendLossNotification(int lossPrice, int lossReason) {
        // Win and loss notifications reach only the chosen wrap; the others have already been
        // destroyed.
        if (adWrap != null) {
            adWrap.sendLossNotification(lossPrice, lossReason);
        }
    }

    @Override
    public void sendWinNotification(int price) {
        if (adWrap != null) {
            adWrap.sendWinNotification(price);
        }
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

    /**
     * Picks the testMap entry by the chosen wrap's class; nothing is shown if adWrap is null or of
     * another class.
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

    private FilterCallback filterCallback = new FilterCallback() {

        @Override
        public void onReport(UnionReportData reportData) {
            // The token is replaced only by a non-empty value, so onAdReady hands the chosen wrap
            // the latest non-empty token.
            if (!TextUtils.isEmpty(reportData.token)) {
                token = reportData.token;
            }
            ReportUtil.reportMoreResponse(StringDecryptor.decrypt2(new byte[]{}, 16), reportData.result, String.valueOf(reportData.winSdk),
                    reportData.acWinSdk, reportData.adId, reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, false);
        }

        @Override
        public void onAdReady(Integer mediaSource) {
            adWrap = adWraps.get(mediaSource);
            if (adWrap != null) {
                adWrap.setToken(token);
                // Detaches the chosen wrap from the FilterTask before the public listeners and
                // ready time are handed over.
                adWrap.setExtendCallback(null);
                adWrap.setInterstitialAdListener(interstitialListener);
                adWrap.setMediaListener(mediaListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // For vivo and KS wraps the cached event is sent here directly; the other wraps
                // raise it themselves through notifyCahce.
                if (adWrap instanceof VivoThirdInterstitialAdWrap || adWrap instanceof KsThirdInterstitialAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    adWrap.notifyCahce();
                }
                showToast();
            }
            // Runs even when no wrap matched, so unused candidates are still destroyed.
            Utils.destroyNewUnusedWraps(mediaSource, adWraps);
        }

        @Override
        public void onFailed(int code, String error) {
            if (interstitialListener != null) {
                interstitialListener.onAdFailed(new VivoAdError(code, error));
            }
            // A null source means no wrap is kept.
            Utils.destroyNewUnusedWraps(null, adWraps);
        }
    };

}
