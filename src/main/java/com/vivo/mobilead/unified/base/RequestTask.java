/*
 * Fetches ads for one placement, keeps only the items that pass a chain of completeness checks,
 * and reports the result to a RequestCallback. A caller configures the task through the chained
 * setters and then runs it. safelyRun moves the work to a worker thread, submits a
 * RequestTaskUtil.ADRequest to an executor and waits up to requestTimeout for its list. Every
 * outcome is reported through reportLink. The callback gets onSuccess with the valid items or a
 * single onFailed, on the UI thread unless setUiThreadCallback(false) was called. The volatile
 * isReport flag is shared by the request listener's failure path and the final callback, so
 * onFailed fires at most once.
 */
package com.vivo.mobilead.unified.base;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.InteractInfo;
import com.vivo.ad.model.NormalDeeplink;
import com.vivo.ad.model.RpkDeeplink;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.callback.RequestCallback;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.LinkReportUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Every setter returns this, so one chained expression can configure a task from build(); each
 * field should be set before the task runs, because safelyRun reads them all on the worker thread.
 */
public class RequestTask extends SafeRunnable {
    private int adType;
    private int browserVersion;
    private String fingerprintId;
    /**
     * -1 is passed to the request unchanged when setFloorPrice is never called.
     */
    private int floorPrice = -1;
    private boolean isAppSupportAPI;
    private int materialType;
    private String pkgName;
    private String posId;
    private int renderStyle;
    private int renderType;
    /**
     * The default equals Integer.MAX_VALUE milliseconds, so without setRequestTimeout the wait in
     * safelyRun is in effect unbounded.
     */
    private long requestTimeout = 2147483647L;
    private RequestCallback requestCallback;
    private String requestId;
    private String sourceAppend;
    private String wxAppId;
    private static final String TAG = null;
    /**
     * Set to true just before the first onFailed; both failure paths check it first, so a listener
     * failure followed by an empty final result still calls onFailed only once.
     */
    private volatile boolean isReport = false;

    public static RequestTask build() {
        return new RequestTask();
    }

    /**
     * Stamps this task's requestId onto every returned item's mark info; a null or empty list is
     * left alone, so it is safe to call before the emptiness check in safelyRun.
     */
    private void initMarkInfo(List<ADItemData> itemDatas) {
        if (itemDatas != null && itemDatas.size() != 0) {
            for (ADItemData itemData : itemDatas) {
                itemData.getADMarkInfo().setRequestID(requestId);
            }
        }
    }

    /**
     * When true, callbacks are posted to the main thread through MainHandlerManager; when false
     * they run on the worker thread that finished the request.
     */
    private boolean uiThreadCallback = true;

    /**
     * Returns true only if sdkTokens holds a key matching the fixed name for the given media
     * source; just the TT, GDT and KS sources can match, so any other source type, or a null or
     * empty map, yields false.
     */
    private boolean isContainsSourceType(int sourceType) {
        if (sdkTokens == null || sdkTokens.isEmpty()) {
            return false;
        }

        for (String key : sdkTokens.keySet()) {
            if ((sourceType == ParserField.MediaSource.TT.intValue()
                    && StringDecoder.decode(new byte[]{}, 246).equals(key))
                    || (sourceType == ParserField.MediaSource.GDT.intValue() && StringDecryptor.decrypt2(new byte[]{}, 46).equals(key))
                    || (sourceType == ParserField.MediaSource.KS.intValue() && StringDecryptor.decrypt2(new byte[]{}, 39).equals(key))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends one load-result record built from the task's fields and the given item; a null item
     * reports an empty ad style and ad id and a link type of 0.
     */
    private void reportLink(ADItemData adItemData, String result, String renderType) {
        String adType;
        if (adItemData == null) {
            adType = "";
        } else {
            adType = String.valueOf(adItemData.getAdStyle());
        }

        // Link type is 1 only when the item has a normal deeplink whose status is 1; any other
        // case, including a missing deeplink, reports 0.
        int linkType = 0;
        if (adItemData != null) {
            Deeplink deeplink = adItemData.getNormalDeeplink();
            if (deeplink != null && 1 == deeplink.getStatus()) {
                linkType = 1;
            }
        }

        String splashToken = "";
        if (adItemData != null) {
            splashToken = adItemData.getAdId();
        }

        // Ad type 5 is reported as not rendered ("0"); every other ad type reports "1".
        String isRender = "1";
        if (this.adType == 5) {
            isRender = "0";
        }
        LinkReportUtil.reportLinkLoadResponse(posId, pkgName, adType, String.valueOf(linkType), requestId, splashToken, result, String.valueOf(this.renderType), isRender, String.valueOf(this.adType), renderType);
    }

    /**
     * Map of third-party SDK tokens passed to the request and consulted by isContainsSourceType
     * for integration-bidding items.
     */
    private Map<String, String> sdkTokens;

    public int getRenderStyle() {
        return renderStyle;
    }

    /**
     * Sent to the request as 1 when true and 0 when false.
     */
    public RequestTask isAppSupportAPI(boolean appSupportAPI) {
        isAppSupportAPI = appSupportAPI;
        return this;
    }

    /**
     * Returns at once, because the whole request runs inside a runnable handed to WorkerThread;
     * startTime is captured first so the remaining time given to onSuccess includes the wait for
     * the worker.
     */
    @Override
    public void safelyRun() {
        final long startTime = System.currentTimeMillis();
        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {

                // Ad type 5 requests with a price flag of 1; every other ad type uses 2.
                int needPrice = 2;
                if (adType == 5) {
                    needPrice = 1;
                }

                // Install and update times are added only when positive, so a device that returns
                // 0 or a negative value sends neither key.
                HashMap<String, String> anotherParams = new HashMap<>();
                long firstInstallTime = DeviceInfo.PackageUtil.getFirstInstallTime();
                if (firstInstallTime > 0) {
                    anotherParams.put(StringDecoder.decode(new byte[]{}, 228), firstInstallTime + "");
                }
                long lastUpdateTime = DeviceInfo.PackageUtil.getLastUpdateTime();
                if (lastUpdateTime > 0) {
                    anotherParams.put(StringDecryptor.decrypt2(new byte[]{}, 241), lastUpdateTime + "");
                }

                // The request runs on a separate executor while this thread blocks on the Future
                // below; only onFail does any work in the listener, and items arrive through the
                // Future's return value.
                Future<List<ADItemData>> future = WorkerThread.submitOnExecutor(new RequestTaskUtil.ADRequest(posId, sourceAppend, adType, materialType, renderType, 1, needPrice, sdkTokens, anotherParams, new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        final AdError adError = new AdError(errorCode, errorMsg, requestId, null, null);
                        adError.setRequestId(requestId);
                        if (requestCallback != null) {
                            SafeRunnable callbackFailedRunnable = new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    if (!isReport) {
                                        isReport = true;

                                        requestCallback.onFailed(adError);
                                    }
                                }
                            };
                            // Same thread choice as the final callback, so both failure paths
                            // deliver onFailed on the same kind of thread.
                            if (uiThreadCallback) {
                                MainHandlerManager.getInstance().runOnUIThread(callbackFailedRunnable);
                            } else {
                                callbackFailedRunnable.run();
                            }
                        }
                        reportLink(null, StringDecoder.decode(new byte[]{}, 116), String.valueOf(renderStyle));
                    }

                    @Override
                    public void onGet(List<ADItemData> adItemDataList) {

                    }
                }, renderStyle, floorPrice, fingerprintId, wxAppId, browserVersion, isAppSupportAPI ? 1 : 0));
                // token and showPriority keep the values from the last item looked at, valid or
                // not, and are copied onto adError whether the loop ends normally or throws.
                String token = null;
                int[] showPriority = null;
                final List<ADItemData> validItemDatas = new ArrayList<>();

                // Default failure returned when no item survives; code 40218 stands unless a
                // rejected item overwrites it with its converted server code or an exception sets
                // 40213.
                final AdError adError = new AdError(40218, StringDecoder.decode(new byte[]{}, 167), requestId, null, null);
                try {
                    // A timeout, interruption or execution failure throws here and goes to the
                    // catch block, which turns it into error 40213.
                    List<ADItemData> itemDataList = future.get(requestTimeout, TimeUnit.MILLISECONDS);

                    initMarkInfo(itemDataList);

                    // Returning here still runs the finally block, so an empty or null result
                    // reaches onFailed with the default 40218 error.
                    if (itemDataList == null || itemDataList.isEmpty()) {
                        reportLink(null, StringDecoder.decode(new byte[]{}, 72), String.valueOf(renderStyle));
                        return;
                    }
                    // Each item runs through the checks in order; the first failing check logs,
                    // sends a link report with the item, and moves on with continue, so a rejected
                    // item never reaches validItemDatas.
                    for (ADItemData itemData : itemDataList) {
                        token = itemData.getToken();
                        showPriority = itemData.getShowPriority();
                        // A subCode other than 1 rejects the item and replaces the pending error
                        // with the converted server code and message; when several items fail this
                        // way, the last one wins.
                        if (itemData.getSubCode() != 1) {
                            VADLog.e(StringDecoder.decode(new byte[]{}, 57), StringDecryptor.decrypt2(new byte[]{}, 244) + itemData.getSubCode());
                            adError.setErrorCode(Error.vivoServerCodeConvert(itemData.getSubCode()));
                            adError.setErrorMsg(Error.vivoServerMsgConvert(itemData.getSubCode()));
                            reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 198), String.valueOf(renderStyle));
                            continue;
                        }

                        // Integration-bidding items need a non-empty load parameter and a matching
                        // entry in sdkTokens for their source type; they skip all the type and
                        // material checks in the else branch.
                        if (itemData.isIntegrationBiddingAd()) {
                            if (itemData.getIntegrationBiddingInfo() == null || TextUtils.isEmpty(itemData.getIntegrationBiddingInfo().getLoadParam())) {
                                VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 66));
                                reportLink(itemData, StringDecoder.decode(new byte[]{}, 169), String.valueOf(renderStyle));
                                continue;
                            }

                            if (!isContainsSourceType(itemData.getIntegrationBiddingInfo().getSourceType())) {
                                VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 25), StringDecryptor.decrypt2(new byte[]{}, 186));
                                reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 78), String.valueOf(renderStyle));
                                continue;
                            }
                        } else {
                            // A normal item must match the ad type this task asked for.
                            if (itemData.getAdType() != adType) {
                                VADLog.e(StringDecoder.decode(new byte[]{}, 219), StringDecryptor.decrypt2(new byte[]{}, 144));
                                reportLink(itemData, StringDecoder.decode(new byte[]{}, 221), String.valueOf(renderStyle));
                                continue;
                            }

                            // Ad styles 2 and 12 need app info; the appointment check next needs
                            // both app info and a normal deeplink.
                            if ((itemData.getAdStyle() == 2 || itemData.getAdStyle() == 12) && itemData.getNormalAppInfo() == null) {
                                VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 160), StringDecryptor.decrypt2(new byte[]{}, 211));
                                reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 250), String.valueOf(renderStyle));
                                continue;
                            }

                            if (itemData.isAppointmentAd() && (itemData.getNormalAppInfo() == null || itemData.getNormalDeeplink() == null)) {
                                VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 10));
                                reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 90), String.valueOf(renderStyle));
                                continue;
                            }

                            // Ad style 1 needs a non-empty link URL.
                            if (itemData.getAdStyle() == 1 && TextUtils.isEmpty(itemData.getLinkUrl())) {
                                VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 23), StringDecoder.decode(new byte[]{}, 25));
                                reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 206), String.valueOf(renderStyle));
                                continue;
                            }

                            // Ad style 8 passes if it has any one of a normal deeplink, an RPK
                            // deeplink or app info, and is rejected only when all three are
                            // missing.
                            if (itemData.getAdStyle() == 8) {
                                NormalDeeplink normalDeeplink = itemData.getNormalDeeplink();
                                RpkDeeplink rpkDeeplink = itemData.getRpkDeeplink();

                                if (normalDeeplink == null && rpkDeeplink == null && itemData.getNormalAppInfo() == null) {
                                    VADLog.e(StringDecoder.decode(new byte[]{}, 108), StringDecryptor.decrypt2(new byte[]{}, 168));
                                    reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 213), String.valueOf(renderStyle));
                                    continue;
                                }
                            }


                            // For ad type 9, material 44 needs an interact URL, 7 needs a video
                            // URL, and 45 needs both; other material types pass this step
                            // unchecked.
                            if (9 == adType) {
                                if (44 == itemData.getMaterialType() && (itemData.getInteractInfo() == null || TextUtils.isEmpty(itemData.getInteractInfo().getInteractUrl()))) {

                                    VADLog.e(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 51));


                                    reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 203), String.valueOf(renderStyle));

                                    continue;

                                } else if (7 == itemData.getMaterialType()) {
                                    if (itemData.getVideo() == null || TextUtils.isEmpty(itemData.getVideo().getVideoUrl())) {

                                        VADLog.e(StringDecoder.decode(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 58));


                                        reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 4), String.valueOf(renderStyle));


                                        continue;
                                    }

                                } else if (45 == itemData.getMaterialType()) {
                                    if (itemData.getVideo() == null || TextUtils.isEmpty(itemData.getVideo().getVideoUrl()) || itemData.getInteractInfo() == null || TextUtils.isEmpty(itemData.getInteractInfo().getInteractUrl())) {
                                        VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 117), StringDecoder.decode(new byte[]{76, 40, 101, 4, 112, 21, 103, 14, 111, 3, 35, 74, 57, 25, 119, 2, 110, 2, 34, 2, 109, 31, 63, 118, 24, 108, 9, 123, 26, 121, 13, 88, 42, 70, 102, 15, 124, 92, 50, 71, 43, 71, 103}, 13));
                                        reportLink(itemData, StringDecoder.decode(new byte[]{}, 145), String.valueOf(renderStyle));
                                        continue;
                                    }
                                }
                            } else {
                                // Ad types other than 9 need either a material object or a video
                                // with a URL; a task configured with material type 2 also requires
                                // a video object.
                                if (itemData.getAdMaterial() == null && (itemData.getVideo() == null || TextUtils.isEmpty(itemData.getVideo().getVideoUrl()))) {
                                    VADLog.e(StringDecoder.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 142));
                                    reportLink(itemData, StringDecoder.decode(new byte[]{}, 101), String.valueOf(renderStyle));
                                    continue;
                                }

                                if (itemData.getVideo() == null && materialType == 2) {
                                    reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 11), String.valueOf(renderStyle));
                                    continue;
                                }
                            }
                        }

                        // Only items that passed every check for their branch reach this list, and
                        // they keep the server's order.
                        validItemDatas.add(itemData);
                    }

                    adError.setToken(token);
                    adError.setShowPriority(showPriority);
                    // Only the first valid item's interact info is examined; isZkUrl becomes true
                    // when one query parameter of its interact URL equals a fixed value, and false
                    // otherwise.
                    if (validItemDatas.size() > 0) {
                        ADItemData temp = validItemDatas.get(0);
                        if (temp != null) {
                            InteractInfo interactInfo = temp.getInteractInfo();
                            if (interactInfo != null) {
                                String paramValue = Uri.parse(interactInfo.getInteractUrl()).getQueryParameter(StringDecoder.decode(new byte[]{}, 43));
                                interactInfo.isZkUrl = TextUtils.equals(paramValue, StringDecryptor.decrypt2(new byte[]{}, 194));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the fetch or filtering lands here; items already added to
                    // validItemDatas are kept, so the finally block can still report success.
                    VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 100), StringDecryptor.decrypt2(new byte[]{}, 97), e);

                    adError.setErrorCode(40213);
                    adError.setErrorMsg(StringDecryptor.decrypt2(new byte[]{}, 99));
                    adError.setToken(token);
                    adError.setShowPriority(showPriority);
                    reportLink(null, StringDecryptor.decrypt2(new byte[]{}, 160), String.valueOf(renderStyle));
                } finally {
                    // Runs on every path, including the early return and the catch; with no
                    // callback set, nothing is delivered apart from the link reports.
                    if (requestCallback != null) {
                        SafeRunnable callbackRunnable = new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                // A non-empty list always wins over a recorded error, so items
                                // rejected earlier do not stop onSuccess for the ones that passed.
                                if (validItemDatas.size() > 0) {
                                    // The second argument is the time left in the budget, for
                                    // example a 3000 ms timeout with 1200 ms elapsed gives 1800;
                                    // it can go negative if the callback runs after the timeout.
                                    requestCallback.onSuccess(validItemDatas, (requestTimeout - (System.currentTimeMillis() - startTime)));
                                } else {
                                    if (!isReport) {
                                        isReport = true;

                                        requestCallback.onFailed(adError);
                                    }
                                }
                            }
                        };
                        if (uiThreadCallback) {
                            MainHandlerManager.getInstance().runOnUIThread(callbackRunnable);
                        } else {
                            callbackRunnable.run();
                        }
                    }
                }
            }
        });
    }

    public RequestTask setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public RequestTask setBrowserVersion(int browserVersion) {
        this.browserVersion = browserVersion;
        return this;
    }

    public RequestTask setFingerprintId(String fingerprintId) {
        this.fingerprintId = fingerprintId;
        return this;
    }

    public RequestTask setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
        return this;
    }

    public RequestTask setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public RequestTask setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public RequestTask setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public RequestTask setRenderStyle(int renderStyle) {
        this.renderStyle = renderStyle;
        return this;
    }

    public RequestTask setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    public RequestTask setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    public RequestTask setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Sets the wait in milliseconds for the request's Future and the budget used for the remaining
     * time given to onSuccess.
     */
    public RequestTask setRequestTimeout(long requestTimeout) {
        this.requestTimeout = requestTimeout;
        return this;
    }

    /**
     * The map is kept by reference and read when the task runs, both to build the request and to
     * check integration-bidding sources.
     */
    public RequestTask setSdkTokens(Map<String, String> sdkTokens) {
        this.sdkTokens = sdkTokens;
        return this;
    }

    public RequestTask setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    /**
     * Controls where onSuccess and onFailed run; false calls them on the worker thread.
     */
    public RequestTask setUiThreadCallback(boolean uiThreadCallback) {
        this.uiThreadCallback = uiThreadCallback;
        return this;
    }

    public RequestTask setWxAppid(String wxAppid) {
        this.wxAppId = wxAppid;
        return this;
    }
}
