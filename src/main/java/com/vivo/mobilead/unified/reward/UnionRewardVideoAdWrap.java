/*
 * Loads reward videos from several ad sources in parallel and lets a FilterTask pick one. loadAd
 * builds one wrap per configured source (vivo always when configured; TT, GDT and KS also need
 * PackageCheckUtil to pass), points each wrap's extend callback at filterTask, starts every load
 * and schedules filterTask on a worker thread with a timeout. FilterTask answers through
 * filterCallback: onAdReady makes the chosen wrap adWrap and hands it the app's listeners and
 * token, onFailed reports failure, and onReport forwards result reports. Pricing, win/loss
 * notices, showAd and destroy all delegate to adWrap, which stays null until a wrap is chosen.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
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

public class UnionRewardVideoAdWrap extends BaseRewardVideoAdWrap {

    /**
     * Wraps keyed by MediaSource constant; filled in loadAd and looked up by type in onAdReady.
     */
    private SparseArray<ThirdRewardVideoAdWrap> adWraps;
    private HashMap<Integer, PositionUnit> positionUnits;
    /**
     * Chosen wrap; null before onAdReady, or if the chosen type has no entry in adWraps.
     */
    private ThirdRewardVideoAdWrap adWrap;
    private FilterTask filterTask;
    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer type) {
            adWrap = adWraps.get(type);
            if (adWrap != null) {
                adWrap.setToken(token);
                // Unhooking filterTask stops the chosen wrap's later notifyExtend calls from
                // reaching it; listeners, token and ready time are set before notifyAdReady so the
                // ready event already sees them.
                adWrap.setExtendCallback(null);
                adWrap.setRewardVideoAdListener(rewardVideoAdListener);
                adWrap.setMediaListener(mediaListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // KS wraps signal caching straight to mediaListener; all other wraps go through
                // notifyCahce.
                if (adWrap instanceof KsThirdRewardVideoAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    adWrap.notifyCahce();
                }
                RequestLimit.from().setLastRequestTime(System.currentTimeMillis());
                showToast();
            }
            // Runs whether or not a wrap was found for type; onFailed passes null instead of a
            // type.
            Utils.destroyNewUnusedWraps(type, adWraps);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData reportData) {
            // An empty token in the report keeps the current token.
            if (!TextUtils.isEmpty(reportData.token)) {
                token = reportData.token;
            }
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{}, 171), reportData.result, reportData.winSdk + "", reportData.acWinSdk, reportData.adId,
                    reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, false);
        }
    };

    private void showToast() {
        // Test toast only for vivo, TT and GDT winners; a KS winner shows none.
        if (adWrap instanceof VivoThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the chosen wrap is destroyed here; the others are handed to destroyNewUnusedWraps
        // in filterCallback.
        if (adWrap != null) {
            adWrap.destroy();
        }
    }


    public UnionRewardVideoAdWrap(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        super(context, adParams);
        this.rewardVideoAdListener = listener;
        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        adWraps = new SparseArray<>();
        // One FilterTask per instance, created with the position units and reqId before any load.
        filterTask = new FilterTask(positionUnits, reqId, adParams.getPositionId());
    }

    @Override
    public void loadAd() {
        StringBuilder sb = new StringBuilder();
        // Only the vivo wrap receives the floor price and WxAppid; the others get just their
        // posId.
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId)
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .setWxAppid(this.adParams.getWxAppId())
                    .build();
            VivoThirdRewardVideoAdWrap adWrap = new VivoThirdRewardVideoAdWrap(context, adParams);
            adWraps.put(ParserField.MediaSource.VIVO, adWrap);
            sb.append(ParserField.MediaSource.VIVO).append(StringDecryptor.decode(new byte[]{}, 227));
        }
        if (PackageCheckUtil.ttRewardCheck() && positionUnits.get(ParserField.MediaSource.TT) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId)
                    .build();
            TTThirdRewardVideoAdWrap adWrap = new TTThirdRewardVideoAdWrap(context, adParams);
            adWraps.put(ParserField.MediaSource.TT, adWrap);
            sb.append(ParserField.MediaSource.TT).append(StringDecryptor.decode(new byte[]{}, 153));
        }
        if (PackageCheckUtil.gdtRewardCheck() && positionUnits.get(ParserField.MediaSource.GDT) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.GDT).posId)
                    .build();
            GDTThirdRewardVideoAdWrap adWrap = new GDTThirdRewardVideoAdWrap(context, adParams);
            adWraps.put(ParserField.MediaSource.GDT, adWrap);
            sb.append(ParserField.MediaSource.GDT).append(StringDecryptor.decode(new byte[]{}, 16));
        }
        if (PackageCheckUtil.ksRewardCheck() && positionUnits.get(ParserField.MediaSource.KS) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.KS).posId)
                    .build();
            KsThirdRewardVideoAdWrap adWrap = new KsThirdRewardVideoAdWrap(context, adParams);
            adWraps.put(ParserField.MediaSource.KS, adWrap);
            sb.append(ParserField.MediaSource.KS).append(StringDecoder.decode(new byte[]{}, 144));
        }
        // The count of wraps actually built becomes the request count given to filterTask.
        int position = adWraps.size();
        if (position > 0) {
            // Callback and count are set before any load starts, so an early response already
            // finds them.
            filterTask.setCallback(filterCallback);
            filterTask.setRequestCount(position);
            for (int i = 0; i < position; i++) {
                ThirdRewardVideoAdWrap adWrap = adWraps.valueAt(i);
                if (adWrap != null) {
                    adWrap.setExtendCallback(filterTask);
                    adWrap.setPuuid(adParams.getPositionId());
                    adWrap.setReqId(reqId);
                    // The vivo wrap uses its four-argument load overload; every other wrap uses
                    // plain loadAd.
                    if (adWrap instanceof VivoThirdRewardVideoAdWrap) {
                        ((VivoThirdRewardVideoAdWrap) adWrap).loadAd(2, 1, -1, false);
                    } else {
                        adWrap.loadAd();
                    }
                }
            }
            // filterTask runs on a worker thread, with the timeout read from
            // PositionHelper.getTimeout(9).
            WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(9).longValue());
            // substring drops the last character of the joined source list; sb cannot be empty
            // here because at least one wrap was added.
            ReportUtil.reportMoreRequest(StringDecryptor.decode(new byte[]{}, 131), sb.substring(0, sb.length() - 1), reqId, adParams.getPositionId());
        } else {
            // With no usable source the request fails at once with 40212 and no request report is
            // sent.
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(40212, StringDecryptor.decode(new byte[]{}, 207)));
            }
        }
    }

    @Override
    public int getPrice() {
        // Before a wrap is chosen the price is -3 and the price level is empty.
        return adWrap == null ? -3 : adWrap.getPrice();
    }

    @Override
    public String getPriceLevel() {
        return adWrap == null ? "" : adWrap.getPriceLevel();
    }

    @Override
    public void sendWinNotification(int price) {
        if (adWrap != null) {
            adWrap.sendWinNotification(price);
        }
    }

    @Override
    public void sendLossNotification(int price, int reason) {
        if (adWrap != null) {
            adWrap.sendLossNotification(price, reason);
        }
    }

    @Override
    public void showAd(Activity activity) {
        if (adWrap != null) {
            try {
                adWrap.showAd(activity);
            } catch (Exception e) {
                // A show exception clears the global playing flag so later shows are not blocked,
                // then reports 402128.
                RequestLimit.from().setPlaying(false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdFailed(new VivoAdError(402128, StringDecoder.decode(new byte[]{}, 236)));
                }
            }
        }
    }

}
