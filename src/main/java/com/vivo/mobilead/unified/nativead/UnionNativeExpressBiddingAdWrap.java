/*
 * Runs the bidding form of a native-express request. loadAd works on a common executor: it
 * requires a vivo unit, collects SDK tokens from each other qualifying source, passes them to the
 * inherited loadAd(tokenMap), schedules a BiddingFilterTask, and reports the request. onSuccess
 * receives the bid response as ad items. For each item it builds the wrapper for that item's
 * source, records the item's index in filterTask, and passes the item to handleBidResponse.
 * filterTask then answers through filterCallback, which hands the chosen wrapper to the app
 * listener, forwards a failure and releases the wrappers, or stores a reported token.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.content.res.Configuration;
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
import com.vivo.mobilead.unified.nativeexpress.GDTThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.KsThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.TTThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.VivoThirdNativeExpressAdWrap;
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

public class UnionNativeExpressBiddingAdWrap extends BaseNativeExpressAdWrap {
    /**
     * Ad units for this position, keyed by media source id; both token collection and wrapper
     * creation check this map.
     */
    private HashMap<Integer, PositionUnit> positionUnits;
    /**
     * Created in the constructor, scheduled by loadAd, and given its callback and count later in
     * onSuccess.
     */
    private BiddingFilterTask filterTask;
    /**
     * Wrappers created in onSuccess, keyed by the bidding source of their ad item.
     */
    private SparseArray<ThirdNativeExpressAdWrap> adWraps;

    public UnionNativeExpressBiddingAdWrap(Context context, AdParams adParams,
                                           UnifiedVivoNativeExpressAdListener listener) {
        super(context, adParams, listener);
        this.positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        this.filterTask = new BiddingFilterTask(positionUnits, reqId, adParams.getPositionId());
        adWraps = new SparseArray<>();
    }

    @Override
    public void loadAd() {
        // All setup runs on ThreadUtils.commonExecute, so loadAd returns at once and a 40212
        // failure reaches the listener from that executor.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // 必须要有vivo广告位
                PositionUnit positionUnit = positionUnits.get(ParserField.MediaSource.VIVO);
                // A null vivo unit or an empty vivo posId ends the request here, before any token
                // is collected or filterTask is scheduled.
                if (positionUnit == null || TextUtils.isEmpty(positionUnit.posId)) {
                    if (nativeExpressListener != null) {
                        nativeExpressListener.onAdFailed(new VivoAdError(40212,
                                StringDecoder.decode(new byte[]{}, 85)));
                    }
                    return;
                }

                // Tokens from every qualifying SDK are merged here; if two SDKs return the same
                // key, the later putAll wins.
                HashMap<String, String> tokenMap = new HashMap<>();

                StringBuilder sources = new StringBuilder();
                // vivo is always listed first. Each further source appends a string before its id,
                // so nothing trails the last id and nothing has to be stripped.
                sources.append(ParserField.MediaSource.VIVO);

                PositionUnit ttPositionUnit = positionUnits.get(ParserField.MediaSource.TT);
                if (PackageCheckUtil.ttNativeExpressCheck() && ttPositionUnit != null) {
                    sources.append(StringDecryptor.decrypt2(new byte[]{}, 196))
                            .append(ParserField.MediaSource.TT);
                    // The TT token call passes 5 along with the posId; the GDT and KS holders take
                    // only the posId.
                    tokenMap.putAll(TTAdManagerHolder.getSdkToken(ttPositionUnit.posId, 5));
                }

                PositionUnit gdtPositionUnit = positionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtNativeExpressCheck() && gdtPositionUnit != null) {
                    sources.append(StringDecoder.decode(new byte[]{}, 195))
                            .append(ParserField.MediaSource.GDT);
                    tokenMap.putAll(GDTAdManagerHolder.getSdkToken(gdtPositionUnit.posId));
                }

                PositionUnit ksPositionUnit = positionUnits.get(ParserField.MediaSource.KS);
                // The same SDK and portrait checks appear in getBiddingThirdAd, so a source
                // skipped here is also refused a wrapper there.
                if (PackageCheckUtil.ksNativeExpressCheck() && ksPositionUnit != null
                        && DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                    sources.append(StringDecoder.decode(new byte[]{}, 8))
                            .append(ParserField.MediaSource.KS);
                    tokenMap.putAll(KSAdManagerHolder.getSdkToken(ksPositionUnit.posId));
                }

                // Calls the inherited token-carrying loadAd, not this no-argument override.
                UnionNativeExpressBiddingAdWrap.this.loadAd(tokenMap);
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(5));
                // Unlike the non-bidding request report, this passes 1 and true as extra
                // arguments.
                ReportUtil.reportMoreRequest(StringDecryptor.decrypt2(new byte[]{}, 151),
                        sources.toString(), reqId, adParams.getPositionId(), 1, true);
            }
        });
    }

    @Override
    public void onFailed(@NonNull AdError adError) {
        super.onFailed(adError);
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> ads, long timeStamp) {
        // 参数校验
        if (ads.size() == 0 || ads.get(0) == null) {
            AdError error = new AdError(40218, StringDecryptor.decrypt2(new byte[]{}, 20),
                    reqId, null, null);
            onFailed(error);
            return;
        }

        // The response is reported before any item is mapped to a wrapper.
        reportResponseSuccess(ads);

        filterTask.setCallback(filterCallback);
        // The count is the number of items, including items that are skipped below because no
        // wrapper could be built for their source.
        filterTask.setRequestCount(ads.size());

        for (int i = 0; i < ads.size(); i++) {
            ADItemData adItemData = ads.get(i);
            // The item's source decides the wrapper; e.g. items [vivo, GDT] record index 0 for
            // vivo and index 1 for GDT.
            int biddingSource = AdItemDataUtil.getBiddingResponseSourceType(adItemData);
            ThirdNativeExpressAdWrap adWrap = getBiddingThirdAd(biddingSource);
            // Unknown source, missing unit, failed SDK check, or KS in landscape: the item is
            // skipped.
            if (adWrap == null) {
                continue;
            }
            filterTask.setBiddingSourceIndex(biddingSource, i);
            // If two items share a source, put replaces the first wrapper, yet both wrappers have
            // already received or will receive handleBidResponse.
            adWraps.put(biddingSource, adWrap);
            adWrap.setExtendCallback(filterTask);
            adWrap.setPosId(adParams.getPositionId());
            adWrap.setReqId(reqId);
            adWrap.handleBidResponse(adItemData, timeStamp);
        }

        // Every item was skipped, so no wrapper exists; this fails with 40218 in the same way as
        // an empty list.
        if (adWraps.size() == 0) {
            AdError error = new AdError(40218,
                    StringDecoder.decode(new byte[]{}, 25), reqId, null, null);
            onFailed(error);
        }
    }

    @Override
    public boolean isBidding() {
        // Always true, marking this wrapper as the bidding variant.
        return true;
    }

    /**
     * Builds a new wrapper for one bidding source using its unit from positionUnits, or returns
     * null when the source is not one of the four handled ids or its checks fail.
     */
    private ThirdNativeExpressAdWrap getBiddingThirdAd(int source) {
        ThirdNativeExpressAdWrap adWrap = null;
        PositionUnit positionUnit;

        // vivo needs only a unit; unlike the other sources it has no SDK availability check.
        if (source == ParserField.MediaSource.VIVO) {
            positionUnit = positionUnits.get(ParserField.MediaSource.VIVO);
            if (positionUnit != null) {
                AdParams vivoAdParams = new AdParams.Builder(positionUnit.posId)
                        .setVideoPolicy(adParams.getVideoPolicy())
                        .setFloorPrice(adParams.getFloorPrice())
                        .setNativeExpressWidth(adParams.getNativeExpressWidth())
                        .setNativeExpressHegiht(adParams.getNativeExpressHegiht())
                        .setWxAppid(adParams.getWxAppId())
                        .build();
                adWrap = new VivoThirdNativeExpressAdWrap(context, vivoAdParams);
            }
        } else if (source == ParserField.MediaSource.TT) {
            positionUnit = positionUnits.get(ParserField.MediaSource.TT);
            if (PackageCheckUtil.ttNativeExpressCheck() && positionUnit != null) {
                AdParams ttAdParams = new AdParams.Builder(positionUnit.posId)
                        .setVideoPolicy(adParams.getVideoPolicy())
                        .setNativeExpressWidth(adParams.getNativeExpressWidth())
                        .setNativeExpressHegiht(adParams.getNativeExpressHegiht())
                        .build();
                adWrap = new TTThirdNativeExpressAdWrap(context, ttAdParams);
            }
        } else if (source == ParserField.MediaSource.GDT) {
            positionUnit = positionUnits.get(ParserField.MediaSource.GDT);
            if (PackageCheckUtil.gdtNativeExpressCheck() && positionUnit != null) {
                AdParams gdtAdParams = new AdParams.Builder(positionUnit.posId)
                        .setVideoPolicy(adParams.getVideoPolicy())
                        .setNativeExpressWidth(adParams.getNativeExpressWidth())
                        .setNativeExpressHegiht(adParams.getNativeExpressHegiht())
                        .build();
                adWrap = new GDTThirdNativeExpressAdWrap(context, gdtAdParams);
            }
        } else if (source == ParserField.MediaSource.KS) {
            positionUnit = positionUnits.get(ParserField.MediaSource.KS);
            if (PackageCheckUtil.ksNativeExpressCheck() && positionUnit != null
                    && DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                AdParams ksAdParams = new AdParams.Builder(positionUnit.posId)
                        .setVideoPolicy(adParams.getVideoPolicy())
                        .setNativeExpressWidth(adParams.getNativeExpressWidth())
                        .setNativeExpressHegiht(adParams.getNativeExpressHegiht())
                        .build();
                adWrap = new KsThirdNativeExpressAdWrap(context, ksAdParams);
            }
        }

        return adWrap;
    }

    private void showToast(ThirdNativeExpressAdWrap adWrap) {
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

    private final FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer data) {
            // data is the bidding source id that onSuccess used as the key in adWraps.
            ThirdNativeExpressAdWrap adWrap = adWraps.get(data);
            if (adWrap != null) {
                adWrap.setToken(token);
                // Detaching filterTask and attaching the app listener sends the winner's later
                // events straight to the app.
                adWrap.setExtendCallback(null);
                adWrap.setAdListener(nativeExpressListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // The winner is passed in directly, because this class keeps no field for the
                // chosen wrapper.
                showToast(adWrap);
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // Once the failure has been forwarded, every wrapper in adWraps is passed to
            // Utils.destroyUnusedWraps with null as the first argument.
            Utils.destroyUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData data) {
            // A blank token leaves the stored token as it was, so onAdReady can still pass the
            // earlier value.
            if (!TextUtils.isEmpty(data.token)) {
                token = data.token;
            }
            // The final argument is true here, while the non-bidding wrapper passes false.
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{}, 235),
                    data.result, String.valueOf(data.winSdk), data.acWinSdk, data.adId, data.token, data.posId, data.reqId, data.linkErrCode, true);
        }
    };
}
