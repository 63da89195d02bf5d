/*
 * Fetches ads for one position from the ad server. A subclass supplies the ad type and report type
 * and receives the outcome. fetchAd checks that the SDK is initialised, builds an ADRequestTask
 * from the stored parameters, and runs it on the worker executor. The task's callback passes the
 * outcome to fetchADSuccess or fetchADFailure. The report methods send response statistics for the
 * position through ReportUtil.
 */
package com.vivo.ad;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ADRequestTask;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.WorkerThread;

import java.util.List;
import java.util.Map;

/**
 * The base of the legacy ad kinds (native): asks the ad server for the position's ads through
 * ADRequestTask and hands the answer to fetchADSuccess or fetchADFailure.
 */
public abstract class BaseAd {
    public Context mContext;
    public NativeAdParams mAdParams;
    public String mPosID;
    public int adCount;

    public BaseAd(Context context, NativeAdParams adParams) {
        this.mContext = context;
        this.mAdParams = adParams;
        this.mPosID = adParams.getPositionId();
        // Clamped to at least 1: a requested count of 0 or -2 becomes 1, while 3 stays 3.
        this.adCount = Math.max(1, adParams.getAdCount());
    }

    public abstract int getAdType();

    public abstract String getReportAdType();

    public int getRenderType() {
        // Default render type sent with each request; a subclass can override it.
        return 1;
    }

    public abstract void fetchADSuccess(List<ADItemData> adItemDataList);

    public abstract void fetchADFailure(AdError adError);

    public void fetchAd() {
        // A plain request: type 1 and no bidding tokens.
        fetchAd(1, null);
    }

    /** Asks for the ads, with the other networks' bidding tokens when a union's bidding request asks. */
    public void fetchAd(int reqType, Map<String, String> sdkTokens) {
        // Without an initialised SDK, the failure is delivered synchronously on the caller's
        // thread and no request is built.
        if (!VivoAdHelper.from().isInit()) {
            fetchADFailure(new AdError(Error.ClientAdErrorCode.SDK_NOT_INIT, null, null, null));
            return;
        }
        ADRequestTask task = ADRequestTask.build()
                .setPositionId(mPosID)
                .setAdType(getAdType())
                .setAdCount(adCount)
                .setRenderType(getRenderType())
                .setReportAdType(getReportAdType())
                .setFloorPrice(mAdParams.getFloorPrice())
                .setWxAppid(mAdParams.getWxAppId())
                .setPkgName(mContext == null ? null : mContext.getPackageName())
                .setReqType(reqType)
                .setSdkTokens(sdkTokens)
                .setCallback(new ADRequestTask.RequestCallback() {
                    @Override
                    public void onAdSuccess(List<ADItemData> itemData) {
                        fetchADSuccess(itemData);
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        fetchADFailure(adError);
                    }
                });
        // The request runs on the executor, so fetchAd returns before any result, and the
        // callbacks come from the task.
        WorkerThread.runOnExecutor(task);
    }

    public void reportRequestSuccess(List<ADItemData> adItemDataList, boolean isBidding) {
        // The success report has no request id or token, and fixed values fill the material type,
        // result and error fields.
        ReportUtil.reportThirdAdResponse(mPosID, null, getReportAdType(), null, adCount, 1, 1, -10000, "",
                ParserField.MediaSource.VIVO, isBidding);
    }

    public void reportAdRequestFailed(AdError adError, int materialType, int result, boolean isBidding) {
        // The request id, token, error code and message come from the AdError; the caller chooses
        // the material type and result.
        ReportUtil.reportThirdAdResponse(mPosID, adError.getRequestId(), getReportAdType(), adError.getToken(),
                adCount, materialType, result, adError.getErrorCode(), adError.getErrorMsg(),
                ParserField.MediaSource.VIVO, isBidding);
    }
}
