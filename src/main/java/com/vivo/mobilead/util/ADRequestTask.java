/*
 * Runs one ad request and turns its result into either a list of valid ad items or a single error.
 * The caller chains the setters to configure the fields, then calls safelyRun. That method logs
 * the request, then hands the network call to a worker thread and waits for it with a timeout.
 * Each returned item is checked against rules tied to its ad style, ad type and material type, and
 * each rejected item is recorded with reportLink. The outcome reaches RequestCallback on the UI
 * thread, and the volatile isReport flag is shared between the failure listener and the final
 * delivery.
 */
package com.vivo.mobilead.util;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalDeeplink;
import com.vivo.ad.model.RpkDeeplink;
import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.splash.splashlink.SplashLinkManager;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 发起广告请求并校验返回的广告数据
 */
public class ADRequestTask extends SafeRunnable {

    private static final String TAG = null;

    /**
     * Sent with the network request and with every request and link report.
     */
    private String mPositionId;
    private String mSourceAppend;
    private String pkgName;
    private String mReportAdType;

    private RequestCallback mCallback;

    /**
     * Number of ads asked for; passed unchanged to RequestTaskUtil.ADRequest.
     */
    private int adCount;
    /**
     * Raw ad type from setAdType. It picks the orientation source (type 2 reads a stored setting),
     * is compared with each item's type through getRealAdType, and type 9 switches the material
     * checks to the interaction and video rules.
     */
    private int mAdType;
    /**
     * Requested material type, default 1. When it is 2, a non-type-9 item that has material but no
     * video object is rejected.
     */
    private int materialType = 1;

    /**
     * Default 1; sent as a number in the request and as a string in every link report.
     */
    private int renderType = 1;


    //请求类型
    private int reqType = 1;
    /**
     * Written onto each returned item's mark info and carried by every error and report, so the
     * response can be matched to its request.
     */
    private String mRequestId;
    /**
     * Set to code 40218 once a response arrives, or to 40213 when waiting or checking throws. It
     * is delivered only when no item passes the checks.
     */
    private AdError mAdError;

    /**
     * Wait limit in milliseconds for the request future; safelyRun replaces zero or negative
     * values with Long.MAX_VALUE.
     */
    private long mRequestTimeOut;

    // 防止Timeout 回调两次
    private volatile boolean isReport = false;
    /**
     * Default -1; passed unchanged to both the request report and the network request.
     */
    private int floorPrice = -1;
    /**
     * Key under which each stage of the flow is recorded with SplashLinkManager; it is assigned
     * from outside through setSplashLinkTaskKey.
     */
    private String splashLinkTaskKey;

    private String wxAppId;
    /**
     * Sent to the request as 1 when true and 0 when false.
     */
    private boolean wxAppSupportAPI;

    /**
     * Static factory with the same effect as the public constructor, so setter chains can start
     * from a call.
     */
    public static ADRequestTask build() {
        return new ADRequestTask();
    }

    public ADRequestTask() {
    }


    /**
     * Maps type 10 to 2 and returns every other type unchanged. For example, with mAdType 10 an
     * item whose own type is 2 passes the type check, while one with type 10 is rejected.
     */
    private int getRealAdType() {
        int type = mAdType;
        // 类型 10 按类型 2 处理
        if (type == 10 || type == 2) {
            type = 2;
        }
        return type;
    }


    /**
     * Does nothing for a null or empty list; otherwise stamps mRequestId onto every item's mark
     * info before the items are checked.
     */
    private void initMarkInfo(List<ADItemData> itemDataList) {
        if (itemDataList == null || itemDataList.size() == 0) {
            return;
        }
        for (final ADItemData item : itemDataList) {
            item.getADMarkInfo().setRequestID(mRequestId);
        }
    }

    /**
     * Returns true only when sdkTokens holds the fixed key for the given source, which must be TT,
     * GDT or KS. Any other source type, or a null or empty map, gives false. Bidding items use
     * this to confirm that the matching third-party token was sent with the request.
     */
    private boolean isContainsSourceType(int sourceType) {
        if (sdkTokens == null || sdkTokens.isEmpty()) {
            return false;
        }

        for (String token : sdkTokens.keySet()) {
            if ((sourceType == ParserField.MediaSource.TT.intValue()
                    && StringDecryptor.decrypt2(new byte[]{}, 94).equals(token))
                    || (sourceType == ParserField.MediaSource.GDT.intValue()
                    && StringDecryptor.decrypt2(new byte[]{}, 52).equals(token))
                    || (sourceType == ParserField.MediaSource.KS.intValue()
                    && StringDecryptor.decrypt2(new byte[]{}, 97).equals(token))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends one link-load response report tagged with the stage given in advertFailProcess. A null
     * item yields an empty style and ad id. openAppStatus is "1" only when the item's normal
     * deeplink reports status 1, and "0" otherwise.
     */
    private void reportLink(ADItemData adItemData, String advertFailProcess) {
        String adStyle;
        String openAppStatus = String.valueOf(0);
        String advertId = "";
        adStyle = adItemData == null ? "" : String.valueOf(adItemData.getAdStyle());
        if (adItemData != null) {
            Deeplink normalDeeplink = adItemData.getNormalDeeplink();
            if (normalDeeplink != null) {
                if (1 == normalDeeplink.getStatus()) {
                    openAppStatus = String.valueOf(1);
                }
            }
        }
        if (adItemData != null) {
            advertId = adItemData.getAdId();
        }
        LinkReportUtil.reportLinkLoadResponse(mPositionId, pkgName, adStyle, openAppStatus, mRequestId, advertId, advertFailProcess, String.valueOf(renderType), String.valueOf(0), String.valueOf(mAdType));
    }

    /**
     * 控制是否进行安装完成的提示行为
     */
    private void setShowToast(ADItemData itemData) {
        // With no ad config, the shared InstallToastHelper is left as it was. A reminder flag of 0
        // disables the toast and removes its receiver. Any other value enables it, registers the
        // receiver and converts the interval from seconds to milliseconds, so 5 becomes 5000.
        AdConfig adConfig = itemData.getAdConfig();
        if (null != adConfig) {
            if (adConfig.getShowActiveReminder() == 0) {
                InstallToastHelper.from().setShow(false);
                InstallToastHelper.from().removeReceiver();
            } else {
                InstallToastHelper.from().setShow(true);
                InstallToastHelper.from().addReceiver();
                InstallToastHelper.from().setIntervalTime(adConfig.getActiveReminderInterval() * 1000);
            }
        }
    }

    /**
     * Records stages, fires the request report on the calling thread, then does the blocking work
     * on a worker thread so the caller never waits on the network.
     */
    @Override
    public void safelyRun() {
        SplashLinkManager.getInstance().putLink(splashLinkTaskKey, StringDecoder.decrypt(new byte[]{}, 121));

        // A timeout of 0 or less would make future.get fail at once, so it is treated as no
        // practical limit.
        if (mRequestTimeOut <= 0) {
            mRequestTimeOut = Long.MAX_VALUE;
        }

        // Type 2 takes orientation from a stored integer setting that defaults to 1; every other
        // type asks Utils for the current request orientation.
        final int orientation = mAdType != 2 ? (Utils.getRequestOrientation()) : FPSetting.getInstance().getInt(StringDecryptor.decrypt2(new byte[]{}, 98), 1);

        SplashLinkManager.getInstance().putLink(splashLinkTaskKey, StringDecryptor.decrypt2(new byte[]{}, 70));
        // The last argument reports only whether a token map was supplied, not its contents.
        ReportUtil.reportAdRequest(mReportAdType, mRequestId, mPositionId, mSourceAppend, orientation, materialType, reqType, 0, renderType, -1, floorPrice, ParserField.MediaSource.VIVO.intValue(), sdkTokens != null);
        VADLog.d(StringDecryptor.decrypt2(new byte[]{}, 39), StringDecryptor.decrypt2(new byte[]{}, 199) + mRequestTimeOut);

        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {

                // Install and update times are added only when positive, so unknown values are
                // left out of the request instead of being sent as 0.
                Map<String, String> requestArgs = new HashMap<>();
                final long installTime = DeviceInfo.PackageUtil.getFirstInstallTime();
                if (installTime > 0) {
                    requestArgs.put(StringDecoder.decrypt(new byte[]{}, 27), installTime + "");
                }
                final long updateTime = DeviceInfo.PackageUtil.getLastUpdateTime();
                if (updateTime > 0) {
                    requestArgs.put(StringDecryptor.decrypt2(new byte[]{}, 176), updateTime + "");
                }

                // Items arrive through the future's return value, which is why onGet is empty.
                // onFail reports the error right away instead of waiting for the final delivery
                // step.
                Future<List<ADItemData>> future = WorkerThread.submitOnExecutor(new RequestTaskUtil.ADRequest(mPositionId, mSourceAppend, mAdType, materialType, renderType, adCount, 1, sdkTokens, requestArgs, new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onGet(List<ADItemData> adData) {

                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        VOpenLog.d(StringDecryptor.decrypt2(new byte[]{}, 228), StringDecryptor.decrypt2(new byte[]{}, 149) + errorCode + StringDecryptor.decrypt2(new byte[]{}, 112) + msg);
                        //广告拉取失败
                        SplashLinkManager.getInstance().putLink(splashLinkTaskKey, StringDecryptor.decrypt2(new byte[]{}, 85));
                        // onFail and the final delivery step can both try to raise an error;
                        // whichever sets isReport first is the one that calls onAdError.
                        if (!isReport) {
                            isReport = true;

                            // Built with a null request id, which is filled in on the next line
                            // from mRequestId.
                            final AdError requestError = new AdError(errorCode, msg, null, null);
                            requestError.setRequestId(mRequestId);
                            if (null != mCallback) {
                                MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        mCallback.onAdError(requestError);
                                    }
                                });

                            }
                        }

                        // The link report is sent even when isReport was already set, so the
                        // failure stage is always recorded.
                        reportLink(null, StringDecryptor.decrypt2(new byte[]{}, 91));
                    }
                }, -1, floorPrice, fingerprintId, wxAppId, browserVersion, wxAppSupportAPI ? 1 : 0));

                // Collects items that pass every check. The UI-thread runnable in finally reads
                // it, so any items added before an early return or an exception are still
                // delivered.
                List<ADItemData> validItemDatas = new ArrayList<>();

                String token = null;
                int[] priority = null;
                try {
                    // Throws TimeoutException once mRequestTimeOut elapses; this and any other
                    // failure goes to the catch block and becomes error 40213.
                    List<ADItemData> dataList = future.get(mRequestTimeOut, TimeUnit.MILLISECONDS);
                    initMarkInfo(dataList);

                    // Created before filtering so that if every item is rejected, an error is
                    // ready to deliver. Its token and priority are still null here and are set
                    // after the loop.
                    mAdError = new AdError(40218, StringDecryptor.decrypt2(new byte[]{}, 149), mRequestId, token, priority);

                    SplashLinkManager.getInstance().putLink(splashLinkTaskKey, StringDecryptor.decrypt2(new byte[]{}, 217));

                    // An empty response is reported and ends the task; finally still runs and
                    // delivers the 40218 error unless isReport is already set.
                    if (null == dataList || dataList.isEmpty()) {
                        reportLink(null, StringDecryptor.decrypt2(new byte[]{}, 104));
                        return;
                    }

                    // token and priority are overwritten on each pass, so an error carries the
                    // values of the last item checked.
                    for (ADItemData itemData : dataList) {
                        token = itemData.getToken();
                        priority = itemData.getShowPriority();

                        // A sub-code other than 1 is a failure reported by the server. The
                        // converted code and message overwrite mAdError, so the last such item
                        // decides the final error.
                        if (itemData.getSubCode() != 1) {
                            VADLog.e(StringDecoder.decrypt(new byte[]{}, 50), StringDecoder.decrypt(new byte[]{}, 20) + itemData.getSubCode());
                            mAdError.setErrorCode(com.vivo.mobilead.unified.base.config.Error.vivoServerCodeConvert(itemData.getSubCode()));
                            mAdError.setErrorMsg(com.vivo.mobilead.unified.base.config.Error.vivoServerMsgConvert(itemData.getSubCode()));
                            reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 89));
                            continue;
                        }

                        // Bidding items need only a load parameter and a token for their source;
                        // every other check in the else branch is skipped for them.
                        if (itemData.isIntegrationBiddingAd()) {
                            if (itemData.getIntegrationBiddingInfo() == null || TextUtils.isEmpty(itemData.getIntegrationBiddingInfo().getLoadParam())) {
                                VADLog.e(StringDecryptor.decrypt2(new byte[]{84, 67, 49, 76, 76, 110, 119, 74, 90, 119, 108, 111, 67, 109, 89, 68, 10}, 31), StringDecryptor.decrypt2(new byte[]{}, 51));
                                reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 165));
                                continue;
                            }

                            if (!isContainsSourceType(itemData.getIntegrationBiddingInfo().getSourceType())) {
                                VADLog.e(StringDecoder.decrypt(new byte[]{}, 117), StringDecoder.decrypt(new byte[]{}, 235));
                                reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 55));
                                continue;
                            }
                        } else {
                            // Compared with getRealAdType, so a request of type 10 accepts items
                            // of type 2.
                            if (itemData.getAdType() != getRealAdType()) {
                                VADLog.e(StringDecoder.decrypt(new byte[]{}, 12), StringDecryptor.decrypt2(new byte[]{}, 196));
                                reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 17));
                                continue;
                            }

                            // Styles 2 and 12 cannot be shown without app info.
                            if (itemData.getAdStyle() == 2 || itemData.getAdStyle() == 12) {
                                if (null == itemData.getNormalAppInfo()) {
                                    VADLog.e(StringDecoder.decrypt(new byte[]{}, 34), StringDecryptor.decrypt2(new byte[]{}, 138));
                                    reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 132));
                                    continue;
                                }
                            }

                            // An appointment ad needs both app info and a normal deeplink; if
                            // either is missing, the item is rejected.
                            if (itemData.isAppointmentAd()) {
                                if (itemData.getNormalAppInfo() == null || itemData.getNormalDeeplink() == null) {
                                    VADLog.e(StringDecryptor.decrypt2(new byte[]{122, 97, 122, 75, 114, 47, 50, 73, 53, 111, 106, 112, 105, 43, 101, 67, 10}, 158), StringDecoder.decrypt(new byte[]{}, 179));
                                    reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 148));
                                    continue;
                                }
                            }

                            // Style 1 is rejected only when its link URL is null or empty.
                            if (itemData.getAdStyle() == 1) {
                                if (TextUtils.isEmpty(itemData.getLinkUrl())) {
                                    VADLog.e(StringDecoder.decrypt(new byte[]{}, 200), StringDecryptor.decrypt2(new byte[]{}, 221));
                                    reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 215));
                                    continue;
                                }
                            }

                            // Style 8 is rejected only when the normal deeplink, the rpk deeplink
                            // and the app info are all missing; any one of them is enough.
                            if (itemData.getAdStyle() == 8) {
                                NormalDeeplink normalDeeplink = itemData.getNormalDeeplink();
                                RpkDeeplink rpkDeeplink = itemData.getRpkDeeplink();
                                if (normalDeeplink == null && rpkDeeplink == null) {
                                    if (null == itemData.getNormalAppInfo()) {
                                        VADLog.e(StringDecryptor.decrypt2(new byte[]{73, 48, 73, 107, 81, 82, 78, 109, 67, 71, 89, 72, 90, 81, 108, 115, 10}, 112), StringDecryptor.decrypt2(new byte[]{}, 180));
                                        reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 68));
                                        continue;
                                    }
                                }
                            }

                            // Type 9 is checked by material type: 44 needs an interaction URL, 7
                            // needs a video URL and 45 needs both. Any other material type passes
                            // without a material check.
                            if (9 == mAdType) {
                                //判断下是否含有交互组件
                                if ((44 == itemData.getMaterialType()
                                        && (itemData.getInteractInfo() == null || TextUtils.isEmpty(itemData.getInteractInfo().getInteractUrl())))) {
                                    VADLog.e(StringDecoder.decrypt(new byte[]{}, 212), StringDecryptor.decrypt2(new byte[]{}, 32));
                                    reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 87));
                                    continue;
                                } else if (7 == itemData.getMaterialType()) {
                                    //判断是否含有视频
                                    if (itemData.getVideo() == null || TextUtils.isEmpty(itemData.getVideo().getVideoUrl())) {
                                        VADLog.e(StringDecryptor.decrypt2(new byte[]{65, 109, 77, 70, 89, 68, 74, 72, 75, 85, 99, 109, 82, 67, 104, 78, 10}, 81), StringDecryptor.decrypt2(new byte[]{}, 8));
                                        reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 24));
                                        continue;
                                    }
                                } else if (45 == itemData.getMaterialType()) {
                                    // 判断下是否包含视频与交互组件
                                    if (itemData.getVideo() == null
                                            || TextUtils.isEmpty(itemData.getVideo().getVideoUrl())
                                            || itemData.getInteractInfo() == null || TextUtils.isEmpty(itemData.getInteractInfo().getInteractUrl())
                                    ) {
                                        VADLog.e(StringDecryptor.decrypt2(new byte[]{82, 121, 90, 65, 74, 88, 99, 67, 98, 65, 74, 106, 65, 87, 48, 73, 10}, 20), StringDecryptor.decrypt2(new byte[]{}, 157));
                                        reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 236));
                                        continue;
                                    }
                                }
                            } else {
                                //判断下material字段或视频是否有素材
                                if (itemData.getAdMaterial() == null && (itemData.getVideo() == null || TextUtils.isEmpty(itemData.getVideo().getVideoUrl()))) {
                                    VADLog.e(StringDecryptor.decrypt2(new byte[]{47, 112, 47, 53, 110, 77, 54, 55, 49, 98, 118, 97, 117, 78, 83, 120, 10}, 173), StringDecryptor.decrypt2(new byte[]{}, 84));
                                    reportLink(itemData, StringDecryptor.decrypt2(new byte[]{}, 125));
                                    continue;
                                } else if (itemData.getVideo() == null && 2 == materialType) {
                                    reportLink(itemData, StringDecoder.decrypt(new byte[]{}, 196));
                                    continue;
                                }
                            }
                        }

                        // Reached only when no check above used continue.
                        validItemDatas.add(itemData);
                    }

                    // Attaches the last checked item's token and priority to the error, then
                    // returns so finally can deliver it.
                    if (validItemDatas.size() == 0) {
                        mAdError.setToken(token);
                        mAdError.setShowPriority(priority);
                        return;
                    }

                    // Only the first valid item sets up the install toast and the interaction
                    // flag.
                    ADItemData firstItemData = validItemDatas.get(0);
                    if (firstItemData != null) {
                        setShowToast(firstItemData);
                    }
                    if (firstItemData.getInteractInfo() != null) {
                        String url = firstItemData.getInteractInfo().getInteractUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // isZkUrl is true only when this query parameter of the interaction
                            // URL equals a fixed value; it is false when the parameter is absent.
                            String hostStr = Uri.parse(url).getQueryParameter(StringDecoder.decrypt(new byte[]{}, 108));
                            firstItemData.getInteractInfo().isZkUrl = TextUtils.equals(hostStr, StringDecryptor.decrypt2(new byte[]{}, 94));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, whether a timeout, an interrupt, a request failure or an
                    // error while checking items, replaces mAdError with code 40213.
                    VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 19), StringDecoder.decrypt(new byte[]{}, 54), e);
                    mAdError = new AdError(40213, StringDecoder.decrypt(new byte[]{}, 47), mRequestId, token, priority);
                    SplashLinkManager.getInstance().putLink(splashLinkTaskKey, StringDecoder.decrypt(new byte[]{}, 202));
                    reportLink(null, StringDecoder.decrypt(new byte[]{}, 120));
                } finally {
                    // Runs after a success, an early return or an exception. The result is posted
                    // to the UI thread, and nothing is posted when no callback was set.
                    if (null != mCallback) {
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                // Success wins whenever at least one item was collected, even when
                                // mAdError was also set.
                                if (validItemDatas.size() > 0) {
                                    mCallback.onAdSuccess(validItemDatas);
                                } else {
                                    // isReport is checked and set here on the UI thread, so this
                                    // error is skipped if onFail has already reported one.
                                    if (null != mAdError && !isReport) {
                                        isReport = true;
                                        mCallback.onAdError(mAdError);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    public ADRequestTask setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public ADRequestTask setAdType(int adType) {
        this.mAdType = adType;
        return this;
    }

    /**
     * Passed unchanged to the network request.
     */
    public ADRequestTask setBrowserVersion(int version) {
        this.browserVersion = version;
        return this;
    }

    public ADRequestTask setCallback(RequestCallback callback) {
        this.mCallback = callback;
        return this;
    }


    /**
     * Passed unchanged to the network request; the field itself is declared just below.
     */
    public ADRequestTask setFingerprintId(String fingerprintId) {
        this.fingerprintId = fingerprintId;
        return this;
    }

    private String fingerprintId;

    /**
     * -1 is the default used when no value is set.
     */
    public ADRequestTask setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
        return this;
    }

    public ADRequestTask setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }


    public ADRequestTask setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public ADRequestTask setPositionId(String positionId) {
        this.mPositionId = positionId;
        return this;
    }

    public ADRequestTask setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    public ADRequestTask setReportAdType(String reportAdType) {
        this.mReportAdType = reportAdType;
        return this;
    }

    public ADRequestTask setReqId(String reqId) {
        this.mRequestId = reqId;
        return this;
    }

    public ADRequestTask setReqType(int reqType) {
        this.reqType = reqType;
        return this;
    }

    /**
     * Milliseconds; zero or negative means safelyRun waits with no practical limit.
     */
    public ADRequestTask setRequestTimeOut(long requestTimeOut) {
        this.mRequestTimeOut = requestTimeOut;
        return this;
    }

    private Map<String, String> sdkTokens;

    /**
     * The map is sent with the request. Its keys are what isContainsSourceType matches for bidding
     * items, and whether it is non-null is included in the request report.
     */
    public ADRequestTask setSdkTokens(Map<String, String> sdkTokens) {
        this.sdkTokens = sdkTokens;
        return this;
    }

    public ADRequestTask setSourceAppend(String sourceAppend) {
        this.mSourceAppend = sourceAppend;
        return this;
    }

    /**
     * 开屏环节监控使用的任务key，由外部赋值
     */
    public ADRequestTask setSplashLinkTaskKey(String taskKey) {
        this.splashLinkTaskKey = taskKey;
        return this;
    }

    private int browserVersion;

    /**
     * Returns void, unlike the other setters, so it has to be called outside a setter chain.
     */
    public void setWxAppSupportAPI(boolean wxAppSupportAPI) {
        this.wxAppSupportAPI = wxAppSupportAPI;
    }

    public ADRequestTask setWxAppid(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    /**
     * Both methods are called on the UI thread. onAdError is guarded by isReport, so onFail and
     * the final delivery step do not both raise an error.
     */
    public interface RequestCallback {
        void onAdSuccess(List<ADItemData> itemData);

        void onAdError(AdError adError);
    }
}
