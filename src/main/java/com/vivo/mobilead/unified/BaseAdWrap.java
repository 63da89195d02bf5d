/*
 * Drives one ad load for a kind of ad. A loadAd overload fills in defaults and, once the SDK is
 * initialized, sends a RequestTask that calls back this object. onSuccess takes the first ad,
 * reports the answer, checks a bid's price and starts materialLoad, which runs a
 * MaterialRequestTask on a worker executor. Request and material failures meet in onFailed, which
 * does nothing here; kinds override it along with the abstract methods.
 */
package com.vivo.mobilead.unified;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ZkActiveRequest;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.MaterialRequestTask;
import com.vivo.mobilead.unified.base.RequestTask;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.MaterialRequestCallback;
import com.vivo.mobilead.unified.base.callback.RequestCallback;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The base of every ad kind's wrap: asks the ad server for the position's ad (RequestTask), checks its
 * bid price, loads its material (MaterialRequestTask) and hands each step to the kind's overrides.
 */
public abstract class BaseAdWrap implements RequestCallback, MaterialRequestCallback {
    public Context context;
    public AdParams adParams;
    public ADItemData adItemData;
    /**
     * A random UUID per wrap, sent with the request and its reports until setReqId replaces it.
     */
    public String reqId;
    public String token;
    public String puuid;
    /**
     * The last material type, render type and render style given to loadAd; loadAd() sends the
     * first two again.
     */
    public int materialType = 1;
    public int renderType = 1;
    public int renderStyle = -1;
    public int biddingPrice = -1;
    public long enableTime;
    public long materialLoadStart;
    public long adReadyTime;
    public boolean isThirdReport;
    public boolean destroy;
    public Future<DynamicInfo> styleFuture;
    /** The test toast's text per ad network (ParserField.MediaSource). */
    public HashMap<Integer, String> testMap = new HashMap<>();

    public BaseAdWrap(Context context, AdParams adParams) {
        this.context = context;
        this.adParams = adParams;
        this.reqId = UUID.randomUUID().toString();
    }

    /** The SDK's ad type of the kind (the server's adType). */
    public abstract int getAdType();

    /** The kind's name in reports. */
    public abstract String getReportAdType();

    /** Tells the kind's listener that the ad's price did not meet its bid. */
    public abstract void callbackBidPriceError();

    /**
     * The chain fills defaults: renderStyle -1, isAppSupportAPI false and sdkTokens null. For
     * example, after loadAd(2, 3, 5), a later loadAd() sends 2, 3 and -1.
     */
    public void loadAd() {
        loadAd(materialType, renderType);
    }

    public void loadAd(int materialType) {
        loadAd(materialType, renderType);
    }

    public void loadAd(int materialType, int renderType) {
        loadAd(materialType, renderType, -1);
    }

    public void loadAd(int materialType, int renderType, int renderStyle) {
        loadAd(materialType, renderType, renderStyle, false);
    }

    public void loadAd(int materialType, int renderType, int renderStyle, boolean isAppSupportAPI) {
        loadAd(materialType, renderType, renderStyle, isAppSupportAPI, null);
    }

    public void loadAd(int materialType, int renderType, int renderStyle, boolean isAppSupportAPI,
                       Map<String, String> sdkTokens) {
        this.materialType = materialType;
        this.renderType = renderType;
        this.renderStyle = renderStyle;
        // With the SDK not initialized, no request goes out, and onFailed gets SDK_NOT_INIT with
        // the wrap's reqId.
        if (!VivoAdHelper.from().isInit()) {
            onFailed(new AdError(Error.ClientAdErrorCode.SDK_NOT_INIT, null, reqId, null, null));
            return;
        }
        // The task calls back onSuccess or onFailed on this wrap. A null context sends a null
        // package name.
        RequestTask.build()
                .setPosId(adParams.getPositionId())
                .setSourceAppend(adParams.getSourceAppend())
                .setAdType(getAdType())
                .setMaterialType(materialType)
                .setRenderType(renderType)
                .setRenderStyle(renderStyle)
                .setFloorPrice(adParams.getFloorPrice())
                .setWxAppid(adParams.getWxAppId())
                .isAppSupportAPI(isAppSupportAPI)
                .setSdkTokens(sdkTokens)
                .setPkgName(context == null ? null : context.getPackageName())
                .setRequestId(reqId)
                .setRequestTimeout(getFetchAdTimeout())
                .setRequestCallback(this)
                .run();
    }

    /**
     * A fetch timeout of zero or less falls back to 3000, e.g. 0 gives 3000 while 5000 stays 5000.
     */
    public long getFetchAdTimeout() {
        return adParams.getFetchTimeout() > 0 ? adParams.getFetchTimeout() : 3000;
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> adItemDataList, long enableTime) {
        // Only the first ad is used, so the list must not be empty; its token becomes the wrap's
        // token before the report.
        adItemData = adItemDataList.get(0);
        token = adItemData.getToken();
        // The answer is reported before the price check, so a rejected bid still counts as a
        // response.
        reportResponseSuccess();
        if (!checkBidPrice()) {
            return;
        }
        materialLoadStart = System.currentTimeMillis();
        materialLoad(enableTime);
    }

    /** Loads an ad that the union's bidding request already holds, as if this wrap had asked for it. */
    public void doVivoAdLoad(@NonNull ADItemData adItemData, long enableTime) {
        onSuccess(Collections.singletonList(adItemData), enableTime);
    }

    /**
     * Request and material failures both end here; kinds override it to tell their listeners.
     */
    @Override
    public void onFailed(@NonNull AdError error) {
    }

    /** A bidding ad (bid mode 2) must come with a price. */
    public boolean checkBidPrice() {
        // An ad in bid mode 2 fails when its price is 0 or below: price 0 is rejected and 150
        // passes. Any other bid mode passes whatever the price. A rejection goes to
        // callbackBidPriceError, not onFailed.
        if (adItemData != null && adItemData.getBidMode() == 2 && adItemData.getPrice() <= 0) {
            callbackBidPriceError();
            return false;
        }
        return true;
    }

    /** Fetches the ad's pictures within the time left; false when none is started. */
    public boolean materialLoad(long enableTime) {
        this.enableTime = enableTime;
        // With no material or no image URL, the load fails at once with code 40219, carrying the
        // ad's request ID, token and show priority.
        List<String> urls = adItemData.getAdMaterial() == null ? null : adItemData.getAdMaterial().getImageUrls();
        if (urls == null || urls.isEmpty()) {
            onMaterialFailed(new AdError(40219, null, adItemData.getRequestID(), adItemData.getToken(),
                    adItemData.getShowPriority()));
            return false;
        }
        // The mark logo fetch starts alongside the pictures. The task gets its own copy of the URL
        // list and uses enableTime as its timeout.
        downloadActiveView();
        WorkerThread.runOnExecutor(MaterialRequestTask.build().setAdItemData(adItemData)
                .setMaterialUrls(new ArrayList<>(urls)).setRequestMdTimeout(enableTime)
                .setRequestCallback(this));
        return true;
    }

    @Override
    public void onMaterialSuccess(@NonNull ADItemData adItemData) {
        this.adItemData = adItemData;
        thirdReport();
    }

    @Override
    public void onMaterialFailed(@NonNull AdError error) {
        onFailed(error);
    }

    /** Fetches the ad's mark logo, shown with the ad. */
    public void downloadActiveView() {
        ViewUtils.fetchADMarkLogo(adItemData, null);
    }

    /**
     * Waits for the ad's dynamic style within the time left of the load; null when it does not come.
     */
    public DynamicInfo waitDynamicInfo(boolean isReward, Future<DynamicInfo> future, long enableTime,
                                       long materialLoadStart) {
        if (future == null) {
            return null;
        }
        // Time left is the budget minus what has passed since the material load began. A budget of
        // 3000 with 1200 elapsed waits up to 1800 ms; a spent budget waits 0 ms and takes only a
        // result already done. A timeout, interruption or failure gives null.
        long left = enableTime - (System.currentTimeMillis() - materialLoadStart);
        try {
            return future.get(Math.max(left, 0), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    /** Tells the ad's third-party monitors that it loaded, once. */
    public void thirdReport() {
        // Without a loaded ad, nothing is sent and the flag stays clear, so a later call can still
        // report.
        if (!isThirdReport && adItemData != null) {
            isThirdReport = true;
            ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.LOADED, "");
        }
    }

    public void reportResponseSuccess() {
        ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, materialType,
                1, -10000, "", ParserField.MediaSource.VIVO, isBidding());
    }

    /** Reports the answer of a union's bidding request, which holds the ads of several networks. */
    public void reportResponseSuccess(List<ADItemData> adItemDataList) {
        // The count is the size of the list, and the answer is always marked as bidding, unlike
        // the single-ad form.
        ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token,
                adItemDataList.size(), materialType, 1, -10000, "", ParserField.MediaSource.VIVO, true);
    }

    /** Opens what a click on the ad leads to (JumpUtil) and reports the click, as the float icon does. */
    public void dealClick(ADItemData itemData, Analysis analysis) {
        // The wrap's source, type, back URL and render type are set on the analysis before the
        // jump. The jump's result is kept as the click response, so both click reports carry it.
        analysis.setSourceAppend(adParams.getSourceAppend())
                .setAutoDownload(false)
                .setAdType(getReportAdType())
                .setBackUrlInfo(adParams.getBackUrlInfo())
                .setInterfaceVersion(0)
                .setRenderType(renderType);
        analysis.setClickResponse(JumpUtil.dealClick(context, itemData, analysis));
        ReportUtil.reportAdClick(itemData, analysis);
        ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY,
                analysis.x, analysis.y, -999, -999, -999, -999, adParams.getSourceAppend(), analysis.triggerAction);
    }

    public boolean isBidding() {
        return adItemData != null && adItemData.getBidMode() == 2;
    }

    public int getPrice() {
        return adItemData == null ? -3 : adItemData.getPrice();
    }

    public String getPriceLevel() {
        return "";
    }

    public void sendWinNotification(int price) {
        // Only stores the price; sendLossNotification, zkDownLoadSuccess and zkDownLoadFailed do
        // nothing here.
        biddingPrice = price;
    }

    public void sendLossNotification(int winnerPrice, int lossReason) {
    }

    public int getOrientation() {
        return DensityUtils.getOrientation(context);
    }

    public int getScreenWidth() {
        return DensityUtils.getScreenWidth(context);
    }

    public float styleScaleRatio() {
        return 1.0f;
    }

    public void zkDownLoadSuccess(ZkActiveRequest.ZkDataLoadResponse response) {
    }

    public void zkDownLoadFailed(DataLoadError error) {
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAdReadyTime(long adReadyTime) {
        this.adReadyTime = adReadyTime;
        if (adItemData != null) {
            adItemData.setAdReadyTime(adReadyTime);
        }
    }

    public void destroy() {
        // Only raises the flag; nothing here stops a running request or material load.
        destroy = true;
    }
}
