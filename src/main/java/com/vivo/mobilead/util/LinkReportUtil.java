/*
 * Builds and sends link-tracking reports for the stages of an ad's life: load request, load
 * response, single and batched exposure, the outcome of opening the ad by deeplink, quick app, web
 * view, app or app store, and click. Each public method first asks CommonHelper.isNeedRequest
 * whether its stage code (1 to 5) is enabled under the request control held by FPSetting, and
 * returns without side effects if not. It then fills a string map whose keys and fixed values come
 * from StringDecoder.decode or StringDecryptor.decrypt, wraps the map in a ReportData built by
 * ReportData.buildUrl, sets the position id and sometimes the request id, and hands it to the
 * ReportManager singleton. The methods share no state, so they can be called in any order.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.Deeplink;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.exitFloat.ExitFloatItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so callers report through the class without creating an instance.
 */
public class LinkReportUtil {

    public static final int DEFAULT_PARAM = -10000;

    /**
     * Returns the argument when it has content, otherwise a fallback decoded with key 157.
     * TextUtils.isEmpty treats null and "" alike, so getDefault(null) and getDefault("") both give
     * the fallback, while getDefault("abc") gives "abc". Nearly every caller-supplied value passes
     * through here, so the map receives no null values from those arguments.
     */
    private static String getDefault(String orginal) {
        return TextUtils.isEmpty(orginal) ? StringDecoder.decode(new byte[]{}, 157) : orginal;
    }

    /**
     * Short form for callers without bid data: it forwards "" as bidInfo, so the bid key is still
     * written, with an empty value (see the String.valueOf put in the seven-argument form).
     */
    public static void reportLinkLoadRequest(String position, String traceId, String adType, String appPkg, String appVersion, String pkgChannel) {
        reportLinkLoadRequest(position, traceId, adType, appPkg, appVersion, pkgChannel, "");
    }

    /**
     * Stage-1 load-request report that carries app channel and bid info. Unlike the five-argument
     * overload, it uses its own set of decoded keys and URL base, and it does not add the fixed
     * "1" entry.
     */
    public static void reportLinkLoadRequest(String position, String traceId, String adType, String appPkg, String appVersion, String pkgChannel, String bidInfo) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 1)) {
            return;
        }
        Map<String, String> params = new HashMap<>();

        // The first entry pairs two decoded constants and does not depend on any argument; each
        // report method starts its map this way with its own pair.
        params.put(StringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 144));
        params.put(StringDecoder.decode(new byte[]{}, 252), getDefault(traceId));
        params.put(StringDecoder.decode(new byte[]{}, 62), getDefault(adType));
        params.put(StringDecryptor.decrypt(new byte[]{}, 158), getDefault(appPkg));
        params.put(StringDecryptor.decrypt(new byte[]{}, 68), getDefault(appVersion));
        params.put(StringDecoder.decode(new byte[]{}, 230), getDefault(pkgChannel));
        // bidInfo skips getDefault, so "" stays "" rather than becoming the fallback, and a null
        // bidInfo is written as the text "null" by String.valueOf.
        params.put(StringDecoder.decode(new byte[]{}, 184), String.valueOf(bidInfo));

        // The map becomes the query part of a URL built on a decoded base. The second constructor
        // argument is another decoded constant chosen per report.
        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 113), params),
                StringDecoder.decode(new byte[]{}, 130));
        // Only the position id is set on the report. The trace id travels inside the parameters,
        // not through setReqID as in the response reports.
        reportData.setPosID(getDefault(position));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Stage-1 report without channel or bid info. It builds its own map instead of delegating, so
     * changes to the seven-argument form do not reach it.
     */
    public static void reportLinkLoadRequest(String position, String traceId, String adType, String appPkg, String appVersion) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 1)) {
            return;
        }
        Map<String, String> params = new HashMap<>();

        params.put(StringDecoder.decode(new byte[]{}, 18), StringDecryptor.decrypt(new byte[]{}, 230));
        params.put(StringDecoder.decode(new byte[]{}, 11), getDefault(traceId));
        params.put(StringDecoder.decode(new byte[]{}, 239), getDefault(adType));
        // Always writes the text "1" under this key, whatever the arguments are.
        params.put(StringDecryptor.decrypt(new byte[]{}, 87), String.valueOf(1));
        params.put(StringDecryptor.decrypt(new byte[]{}, 27), getDefault(appPkg));
        params.put(StringDecryptor.decrypt(new byte[]{}, 241), getDefault(appVersion));

        // Uses a URL base and type string different from the seven-argument overload, so the two
        // request reports reach different destinations.
        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 190), params),
                StringDecryptor.decrypt(new byte[]{}, 50));
        reportData.setPosID(getDefault(position));
        ReportManager.getInstance().sendRequest(reportData);
    }


    /**
     * Stage-2 report describing the outcome of an ad load: network, error, ad count, expiry,
     * price, bid result and eCPM price, each defaulted when empty.
     */
    public static void reportLinkLoadResponse(String position, String adNetWork, String adType, String error, String traceId,
                                              String adCount, String expireTime, String price, String bidResult, String priceEcpm, String bidInfo) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 2)) {
            return;
        }
        Map<String, String> params = new HashMap<>();

        params.put(StringDecryptor.decrypt(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 240));
        params.put(StringDecoder.decode(new byte[]{}, 94), getDefault(adNetWork));
        params.put(StringDecoder.decode(new byte[]{}, 125), getDefault(adType));
        params.put(StringDecryptor.decrypt(new byte[]{}, 106), getDefault(error));
        params.put(StringDecoder.decode(new byte[]{}, 132), getDefault(adCount));
        params.put(StringDecoder.decode(new byte[]{}, 232), getDefault(expireTime));
        params.put(StringDecryptor.decrypt(new byte[]{}, 12), getDefault(price));
        params.put(StringDecryptor.decrypt(new byte[]{}, 96), getDefault(bidResult));
        params.put(StringDecryptor.decrypt(new byte[]{}, 74), getDefault(priceEcpm));
        // Unlike the request report, bidInfo goes through getDefault here, so an empty value is
        // replaced by the fallback.
        params.put(StringDecoder.decode(new byte[]{}, 3), getDefault(bidInfo));

        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 177), params),
                StringDecoder.decode(new byte[]{}, 29));
        // Here the trace id becomes the report's request id instead of a query parameter, and the
        // position id is set as well.
        reportData.setReqID(getDefault(traceId));
        reportData.setPosID(getDefault(position));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Forwards "" as bidInfo. The eleven-argument form then turns that "" into the decoded
     * fallback, so this path never sends an empty bid value.
     */
    public static void reportLinkLoadResponse(String position, String adNetWork, String adType, String error, String traceId,
                                              String adCount, String expireTime, String price, String bidResult, String priceEcpm) {
        reportLinkLoadResponse(position, adNetWork, adType, error, traceId, adCount, expireTime, price, bidResult, priceEcpm, "");
    }

    /**
     * Stage-3 report for a single exposure. It adds the deeplink and no-deeplink availability
     * flags and a conversion value, all supplied as strings by the caller.
     */
    public static void reportLinkExposureResponse(String token, String position, String adType, String adId, String adStyle,
                                                  String reqId, String appPackage, String appVersion, String appChannel,
                                                  String deeplinkEnable, String noDeeplinkEnable, String aConversion) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 3)) {
            return;
        }
        Map<String, String> params = new HashMap<>();

        params.put(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 220));
        params.put(StringDecoder.decode(new byte[]{}, 19), getDefault(token));
        params.put(StringDecryptor.decrypt(new byte[]{}, 60), getDefault(adType));
        params.put(StringDecryptor.decrypt(new byte[]{}, 148), getDefault(adId));
        params.put(StringDecryptor.decrypt(new byte[]{}, 7), getDefault(adStyle));
        params.put(StringDecryptor.decrypt(new byte[]{}, 181), getDefault(appPackage));
        params.put(StringDecoder.decode(new byte[]{}, 33), getDefault(appVersion));
        params.put(StringDecoder.decode(new byte[]{}, 113), getDefault(appChannel));
        params.put(StringDecoder.decode(new byte[]{}, 34), getDefault(deeplinkEnable));
        params.put(StringDecryptor.decrypt(new byte[]{}, 172), getDefault(noDeeplinkEnable));
        params.put(StringDecryptor.decrypt(new byte[]{}, 130), getDefault(aConversion));

        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 26), params),
                StringDecryptor.decrypt(new byte[]{}, 187));
        // reqId is used only as the report's request id and is not copied into the parameters.
        reportData.setReqID(getDefault(reqId));
        reportData.setPosID(getDefault(position));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Stage-3 report for a batch of exposed items, such as a set of exit-float entries. Per-item
     * data goes into a JSON array sent as one parameter, while the shared token, trace id, ad id
     * and style describe the batch as a whole.
     */
    public static void reportLinkExposureResponses(List<ExitFloatItemInfo> selectedItems, String position, String token, String traceId,
                                                   String adId, String adStyle, String appPackage, String appVersion,
                                                   String appChannel) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 3)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // A null or empty list leaves the array empty. Its text "[]" is not empty, so getDefault
        // keeps "[]" in the map instead of the fallback.
        if (selectedItems != null && selectedItems.size() > 0) {
            for (ExitFloatItemInfo itemInfo : selectedItems) {
                // Null entries and entries without ad data are skipped rather than aborting the
                // batch, so one bad item cannot suppress the report for the rest.
                if (itemInfo == null) {
                    continue;
                }
                ADItemData itemData = itemInfo.getAdItemData();
                if (itemData == null) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                // Token, request id and ad id are added only when non-empty, so an item's object
                // may lack those keys instead of holding a fallback.
                if (!TextUtils.isEmpty(itemData.getToken())) {
                    JsonUtil.put(jsonObject, StringDecoder.decode(new byte[]{}, 98), itemData.getToken());
                }
                if (!TextUtils.isEmpty(itemData.getRequestID())) {
                    JsonUtil.put(jsonObject, StringDecoder.decode(new byte[]{}, 4), itemData.getRequestID());
                }
                // Ad style is always written, turned into text by concatenation; for a style of 2
                // the value is "2".
                JsonUtil.put(jsonObject, StringDecoder.decode(new byte[]{}, 137), "" + itemData.getAdStyle());
                if (!TextUtils.isEmpty(itemData.getAdId())) {
                    JsonUtil.put(jsonObject, StringDecoder.decode(new byte[]{}, 219), itemData.getAdId());
                }
                // 1 only when the normal deeplink exists and its status is 1
                Deeplink deeplink = itemData.getNormalDeeplink();
                int deepLinkFlag = 0;
                if (deeplink != null && 1 == deeplink.getStatus()) {
                    deepLinkFlag = 1;
                }
                // The flag is sent as the text "0" or "1", not as a JSON number.
                JsonUtil.put(jsonObject, StringDecoder.decode(new byte[]{}, 211), "" + deepLinkFlag);
                // Adds the object only if at least one entry was stored in it.
                if (jsonObject.length() > 0) {
                    jsonArray.put(jsonObject);
                }
            }
        }

        Map<String, String> params = new HashMap<>();

        params.put(StringDecoder.decode(new byte[]{}, 166), StringDecoder.decode(new byte[]{}, 98));
        params.put(StringDecoder.decode(new byte[]{}, 181), getDefault(token));
        // In the batched report the trace id is sent as a parameter and no request id is set on
        // the report.
        params.put(StringDecryptor.decrypt(new byte[]{}, 11), getDefault(traceId));
        params.put(StringDecoder.decode(new byte[]{}, 213), getDefault(adId));
        params.put(StringDecryptor.decrypt(new byte[]{}, 116), getDefault(adStyle));
        params.put(StringDecoder.decode(new byte[]{}, 0), getDefault(appPackage));
        params.put(StringDecryptor.decrypt(new byte[]{}, 196), getDefault(appVersion));
        params.put(StringDecoder.decode(new byte[]{}, 97), getDefault(appChannel));
        // The array is serialised once after the loop; for two items it reads like [{...},{...}].
        params.put(StringDecryptor.decrypt(new byte[]{}, 98), getDefault(jsonArray.toString()));

        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecryptor.decrypt(new byte[]{}, 92), params),
                StringDecryptor.decrypt(new byte[]{}, 138));
        reportData.setPosID(getDefault(position));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Stage-5 report sent when an ad is opened through a deeplink. Ids, token, style and type come
     * from the item, while adType and traceId are passed in by the caller.
     */
    public static void reportLinkDeeplinkResponse(ADItemData itemData, String adType, String traceId) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 5)) {
            return;
        }
        // The stage gate is checked before the null test, so a null item is dropped silently
        // whether or not stage 5 is enabled.
        if (itemData == null) {
            return;
        }
        // Reduces AdDataUtil.deeplinkEnable to the text "1" or "0".
        String deeplinkEnable = String.valueOf(AdDataUtil.deeplinkEnable(itemData) ? 1 : 0);
        // Package name of the host app, read through CommonParamUtils with the SDK's stored
        // context, not the advertised app's package.
        String appInfoPn = CommonParamUtils.getInstance(VivoAdHelper.from().getContext()).getAppPackageName();
        // Render type is "" when the item has no mark info; getDefault later turns that "" into
        // the fallback.
        String render = (itemData.getADMarkInfo() == null) ? "" : String.valueOf(itemData.getADMarkInfo().getRenderType());
        Map<String, String> params = new HashMap<>();

        params.put(StringDecoder.decode(new byte[]{}, 158), StringDecryptor.decrypt(new byte[]{}, 235));
        params.put(StringDecoder.decode(new byte[]{}, 226), getDefault(itemData.getToken()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 88), getDefault(appInfoPn));
        // Concatenating with "" gives getDefault a string even for a numeric style.
        params.put(StringDecoder.decode(new byte[]{}, 2), getDefault("" + itemData.getAdStyle()));
        params.put(StringDecoder.decode(new byte[]{}, 73), getDefault(deeplinkEnable));
        params.put(StringDecryptor.decrypt(new byte[]{}, 92), getDefault(itemData.getAdId()));
        params.put(StringDecoder.decode(new byte[]{}, 143), getDefault(adType));
        params.put(StringDecoder.decode(new byte[]{}, 31), getDefault(render));
        params.put(StringDecoder.decode(new byte[]{}, 108), getDefault(traceId));
        params.put(StringDecryptor.decrypt(new byte[]{}, 229), getDefault("" + itemData.getAdType()));

        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecryptor.decrypt(new byte[]{}, 147), params),
                StringDecryptor.decrypt(new byte[]{}, 137));
        // Request and position ids come from the item, not from the arguments, so a caller cannot
        // override them.
        reportData.setReqID(getDefault(itemData.getRequestID()));
        reportData.setPosID(getDefault(itemData.getPositionId()));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Stage-5 report for opening the ad as a quick app. It has the same shape as the deeplink
     * report but leaves out the deeplink-enable flag and uses its own keys, URL base and type
     * string.
     */
    public static void reportLinkRpkResponse(ADItemData itemData, String adType, String traceId) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 5)) {
            return;
        }
        if (itemData == null) {
            return;
        }
        // Host package name and render type are derived exactly as in the deeplink report.
        String appInfoPn = CommonParamUtils.getInstance(VivoAdHelper.from().getContext()).getAppPackageName();
        String render = (itemData.getADMarkInfo() == null) ? "" : String.valueOf(itemData.getADMarkInfo().getRenderType());
        Map<String, String> params = new HashMap<>();

        params.put(StringDecoder.decode(new byte[]{}, 148), StringDecryptor.decrypt(new byte[]{}, 148));
        params.put(StringDecryptor.decrypt(new byte[]{}, 197), getDefault(itemData.getToken()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 58), getDefault(appInfoPn));
        params.put(StringDecoder.decode(new byte[]{}, 233), getDefault("" + itemData.getAdStyle()));
        params.put(StringDecoder.decode(new byte[]{}, 191), getDefault(itemData.getAdId()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 157), getDefault(adType));
        params.put(StringDecoder.decode(new byte[]{}, 188), getDefault(render));
        params.put(StringDecoder.decode(new byte[]{}, 240), getDefault(traceId));
        params.put(StringDecryptor.decrypt(new byte[]{}, 30), getDefault("" + itemData.getAdType()));

        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecryptor.decrypt(new byte[]{}, 174), params),
                StringDecoder.decode(new byte[]{}, 247));
        reportData.setReqID(getDefault(itemData.getRequestID()));
        reportData.setPosID(getDefault(itemData.getPositionId()));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Stage-5 report for opening the ad in a web view, with the same fields as the quick-app
     * report and its own keys, URL base and type string.
     */
    public static void reportLinkWebViewResponse(ADItemData itemData, String adType, String traceId) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 5)) {
            return;
        }
        if (itemData == null) {
            return;
        }
        // The package name is looked up on every call; no result is cached between reports.
        String appInfoPn = CommonParamUtils.getInstance(VivoAdHelper.from().getContext()).getAppPackageName();
        String render = (itemData.getADMarkInfo() == null) ? "" : String.valueOf(itemData.getADMarkInfo().getRenderType());
        Map<String, String> params = new HashMap<>();

        params.put(StringDecoder.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 192));
        params.put(StringDecryptor.decrypt(new byte[]{}, 36), getDefault(itemData.getToken()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 0), getDefault(appInfoPn));
        params.put(StringDecryptor.decrypt(new byte[]{}, 74), getDefault("" + itemData.getAdStyle()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 147), getDefault(itemData.getAdId()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 211), getDefault(adType));
        params.put(StringDecryptor.decrypt(new byte[]{}, 89), getDefault(render));
        params.put(StringDecryptor.decrypt(new byte[]{}, 86), getDefault(traceId));
        params.put(StringDecoder.decode(new byte[]{}, 222), getDefault("" + itemData.getAdType()));

        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 95), params),
                StringDecoder.decode(new byte[]{}, 221));
        reportData.setReqID(getDefault(itemData.getRequestID()));
        reportData.setPosID(getDefault(itemData.getPositionId()));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Stage-5 report for opening the ad's app directly. It carries the deeplink-enable flag, as
     * the deeplink report does, with its own keys, URL base and type string.
     */
    public static void reportLinkAppResponse(ADItemData itemData, String adType, String traceId) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 5)) {
            return;
        }
        if (itemData == null) {
            return;
        }
        // Computed again here and not shared with other methods, so each report reflects the
        // item's state at the moment it is sent.
        String deeplinkEnable = String.valueOf(AdDataUtil.deeplinkEnable(itemData) ? 1 : 0);
        String appInfoPn = CommonParamUtils.getInstance(VivoAdHelper.from().getContext()).getAppPackageName();
        String render = (itemData.getADMarkInfo() == null) ? "" : String.valueOf(itemData.getADMarkInfo().getRenderType());
        Map<String, String> params = new HashMap<>();

        params.put(StringDecoder.decode(new byte[]{}, 126), StringDecryptor.decrypt(new byte[]{}, 37));
        params.put(StringDecoder.decode(new byte[]{}, 36), getDefault(itemData.getToken()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 70), getDefault(appInfoPn));
        params.put(StringDecryptor.decrypt(new byte[]{}, 208), getDefault("" + itemData.getAdStyle()));
        params.put(StringDecoder.decode(new byte[]{}, 22), getDefault(deeplinkEnable));
        params.put(StringDecoder.decode(new byte[]{}, 96), getDefault(itemData.getAdId()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 112), getDefault(adType));
        params.put(StringDecoder.decode(new byte[]{}, 127), getDefault(render));
        params.put(StringDecoder.decode(new byte[]{}, 214), getDefault(traceId));
        params.put(StringDecryptor.decrypt(new byte[]{}, 163), getDefault("" + itemData.getAdType()));

        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecryptor.decrypt(new byte[]{}, 37), params),
                StringDecoder.decode(new byte[]{}, 181));
        reportData.setReqID(getDefault(itemData.getRequestID()));
        reportData.setPosID(getDefault(itemData.getPositionId()));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Stage-5 report for sending the user to an app store. Same parameters as the app report,
     * under different keys and a different destination.
     */
    public static void reportLinkAppStoreResponse(ADItemData itemData, String adType, String traceId) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 5)) {
            return;
        }
        if (itemData == null) {
            return;
        }
        // The deeplink flag is included even for store opens, so the receiver can tell whether a
        // deeplink had been available.
        String deeplinkEnable = String.valueOf(AdDataUtil.deeplinkEnable(itemData) ? 1 : 0);
        String appInfoPn = CommonParamUtils.getInstance(VivoAdHelper.from().getContext()).getAppPackageName();
        String render = (itemData.getADMarkInfo() == null) ? "" : String.valueOf(itemData.getADMarkInfo().getRenderType());
        Map<String, String> params = new HashMap<>();

        params.put(StringDecryptor.decrypt(new byte[]{}, 41), StringDecryptor.decrypt(new byte[]{}, 166));
        params.put(StringDecoder.decode(new byte[]{}, 244), getDefault(itemData.getToken()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 188), getDefault(appInfoPn));
        params.put(StringDecoder.decode(new byte[]{}, 8), getDefault("" + itemData.getAdStyle()));
        params.put(StringDecoder.decode(new byte[]{}, 162), getDefault(deeplinkEnable));
        params.put(StringDecryptor.decrypt(new byte[]{}, 199), getDefault(itemData.getAdId()));
        params.put(StringDecoder.decode(new byte[]{}, 92), getDefault(adType));
        params.put(StringDecoder.decode(new byte[]{}, 14), getDefault(render));
        params.put(StringDecryptor.decrypt(new byte[]{}, 3), getDefault(traceId));
        params.put(StringDecoder.decode(new byte[]{}, 123), getDefault("" + itemData.getAdType()));

        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 33), params),
                StringDecoder.decode(new byte[]{}, 205));
        reportData.setReqID(getDefault(itemData.getRequestID()));
        reportData.setPosID(getDefault(itemData.getPositionId()));
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Click report, gated by stage code 4 rather than 5, so clicks can be enabled or disabled
     * separately from open outcomes while sending the same parameter set as the deeplink report.
     */
    public static void reportLinkClickResponse(ADItemData itemData, String adType, String traceId) {
        if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(), 4)) {
            return;
        }
        if (itemData == null) {
            return;
        }
        // Same "1"/"0" derivation as the open-outcome reports.
        String deeplinkEnable = String.valueOf(AdDataUtil.deeplinkEnable(itemData) ? 1 : 0);
        String appInfoPn = CommonParamUtils.getInstance(VivoAdHelper.from().getContext()).getAppPackageName();
        String render = (itemData.getADMarkInfo() == null) ? "" : String.valueOf(itemData.getADMarkInfo().getRenderType());
        Map<String, String> params = new HashMap<>();

        params.put(StringDecoder.decode(new byte[]{}, 31), StringDecoder.decode(new byte[]{}, 3));
        params.put(StringDecoder.decode(new byte[]{}, 153), getDefault(itemData.getToken()));
        params.put(StringDecoder.decode(new byte[]{}, 35), getDefault(appInfoPn));
        params.put(StringDecoder.decode(new byte[]{}, 5), getDefault("" + itemData.getAdStyle()));
        params.put(StringDecoder.decode(new byte[]{}, 237), getDefault(deeplinkEnable));
        params.put(StringDecoder.decode(new byte[]{}, 32), getDefault(itemData.getAdId()));
        params.put(StringDecryptor.decrypt(new byte[]{}, 211), getDefault(adType));
        params.put(StringDecryptor.decrypt(new byte[]{}, 13), getDefault(render));
        params.put(StringDecoder.decode(new byte[]{}, 200), getDefault(traceId));
        params.put(StringDecoder.decode(new byte[]{}, 85), getDefault("" + itemData.getAdType()));

        // Uses its own URL base and type string; the map goes through ReportData.buildUrl, as in
        // the other reports.
        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 204), params),
                StringDecryptor.decrypt(new byte[]{}, 184));
        // As in the stage-5 reports, the request id comes from the item, while the trace id is
        // sent only as a parameter.
        reportData.setReqID(getDefault(itemData.getRequestID()));
        reportData.setPosID(getDefault(itemData.getPositionId()));
        ReportManager.getInstance().sendRequest(reportData);
    }
}
