/*
 * Turns each SDK event into a flat list of text pairs and hands it to send, which builds one
 * ReportData per event. The public methods differ only in which pairs they add and in the defaults
 * that their shorter overloads fill in. Several methods share one event name, such as the three
 * adShow forms plus dynamicReportAdShow, and the two that loop over a list. Click-style reports
 * build their touch pairs with click and append the rest with join. Third-party events are
 * forwarded to ThirdReportUtil, which comes back through send under the event name
 * thirdPartyEvent.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ShakeData;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's event reports (requests, answers, shows, clicks, closes, video and download steps).
 * Each report names its event and carries the ad's position, request, token and ad id with the
 * values the caller gives; it is kept in DBManager and sent by ReportManager to the ad server
 * (the address of the setting "ad.server"; the SDK's own report address is hidden).
 */
public class ReportUtil {

    /** Sends one report: the event, the ad (may be null) and key/value pairs. */
    static void send(String event, ADItemData item, Object... keyValues) {
        // A LinkedHashMap keeps pairs in the order they are put, so the report lists the event
        // first, then the ad's ids, then the caller's pairs; putting a key that is already there
        // replaces its value but keeps its first place.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event);
        // With a null item no id pairs are added here, so posId and reqId come only from the
        // caller's pairs, as in the first form of reportAdRequest.
        if (item != null) {
            params.put("posId", item.getPositionId());
            params.put("reqId", item.getRequestID());
            params.put("token", item.getToken());
            params.put("adId", item.getAdId());
        }
        // Pairs are read two at a time, and the loop stops once no full pair remains: with five
        // values, i takes 0 and 2, and the fifth value is dropped. A caller pair whose key the
        // item already set, such as token in reportVideoPreload, replaces the item's value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // String.valueOf turns each key and value into text, so a null value becomes the text
            // null, a boolean becomes true or false, and a list or map becomes its toString form,
            // such as [12, 40].
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        // The server base is read from the system property on every call, so a change to ad.server
        // takes effect on the next report; the event name is passed to ReportData beside the built
        // address.
        ReportData data = new ReportData(ReportData.buildUrl(System.getProperty("ad.server", ""), params), event);
        // The ids are read back from the merged map rather than from the item, so a posId or reqId
        // that the caller passes is the one stored.
        data.setPosID(params.get("posId"));
        data.setReqID(params.get("reqId"));
        // Storing comes before sending, so the report is already in DBManager by the time
        // ReportManager gets it.
        DBManager.getInstance().insertReportData(data);
        ReportManager.getInstance().sendRequest(data);
    }

    /**
     * Gives the touch pairs of a click as a flat key/value array: five pairs (x, y, rawX, rawY,
     * trigger) when analysis is given, and none when it is null. A null triggerAction leaves
     * trigger as null, which send writes as the text null.
     */
    private static Object[] click(Analysis analysis) {
        return analysis == null ? new Object[0] : new Object[]{"x", analysis.x, "y", analysis.y, "rawX", analysis.rawX,
                "rawY", analysis.rawY, "trigger", analysis.triggerAction == null ? null : analysis.triggerAction.getType()};
    }

    /**
     * Joins two flat pair arrays, a first and then b. Since click gives an even length (10 or 0),
     * the pairs of b stay aligned: for example, 10 touch values plus 12 others give 22 values,
     * which is 11 pairs.
     */
    private static Object[] join(Object[] a, Object... b) {
        Object[] all = new Object[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /**
     * Reports a request before any ad exists, so no item is passed and every id, including posId
     * and reqId, comes from the arguments.
     */
    public static void reportAdRequest(String reportAdType, String reqId, String posId, String sourceAppend,
                                       int orientation, int materialType, int reqType, int cache, int renderType,
                                       int renderStyle, int floorPrice, int mediaSource, boolean bidding) {
        send("adRequest", null, "adType", reportAdType, "reqId", reqId, "posId", posId, "sourceAppend", sourceAppend,
                "orientation", orientation, "materialType", materialType, "reqType", reqType, "cache", cache,
                "renderType", renderType, "renderStyle", renderStyle, "floorPrice", floorPrice,
                "mediaSource", mediaSource, "bidding", bidding);
    }

    /**
     * Sends one adRequest report per ad in items, with the same result values on each. An empty
     * list sends nothing, and a null list throws NullPointerException at the loop.
     */
    public static void reportAdRequest(List<ADItemData> items, int success, int cache, int mediaSource, String reqId,
                                       String errCode, String errMsg, String reportAdType, int materialType,
                                       int renderType, int renderStyle) {
        for (ADItemData item : items) {
            send("adRequest", item, "success", success, "cache", cache, "mediaSource", mediaSource, "reqId", reqId,
                    "errCode", errCode, "errMsg", errMsg, "adType", reportAdType, "materialType", materialType,
                    "renderType", renderType, "renderStyle", renderStyle);
        }
    }

    /**
     * Short form that asks for one ad and does not bid.
     */
    public static void reportMoreRequest(String adType, String sources, String reqId, String posId) {
        reportMoreRequest(adType, sources, reqId, posId, 1, false);
    }

    /**
     * Full form: the sources value is sent as one text pair, whatever it lists.
     */
    public static void reportMoreRequest(String adType, String sources, String reqId, String posId, int adCount,
                                         boolean bidding) {
        send("moreRequest", null, "adType", adType, "sources", sources, "reqId", reqId, "posId", posId,
                "adCount", adCount, "bidding", bidding);
    }

    public static void reportMoreResponse(String adType, String posId, String reqId, int mediaSource, String winToken,
                                          String tokens, String prices, String errors, String sources,
                                          boolean bidding) {
        // Short form: counts is left empty and adCount is 1.
        reportMoreResponse(adType, posId, reqId, mediaSource, winToken, tokens, prices, errors, sources, "", 1, bidding);
    }

    public static void reportMoreResponse(String adType, String posId, String reqId, int mediaSource, String winToken,
                                          String tokens, String prices, String errors, String sources, String counts,
                                          int adCount, boolean bidding) {
        // adType, posId and reqId come only from the arguments, because no item is passed.
        send("moreResponse", null, "adType", adType, "posId", posId, "reqId", reqId, "mediaSource", mediaSource,
                "winToken", winToken, "tokens", tokens, "prices", prices, "errors", errors, "sources", sources,
                "counts", counts, "adCount", adCount, "bidding", bidding);
    }

    public static void reportThirdAdRequest(String posId, String reqId, String adType, int reqType, int renderType,
                                            int adCount, int mediaSource, int materialType, boolean bidding) {
        // Short form: splashType is 1.
        reportThirdAdRequest(posId, reqId, adType, reqType, renderType, adCount, mediaSource, materialType, 1, bidding);
    }

    public static void reportThirdAdRequest(String posId, String reqId, String adType, int reqType, int renderType,
                                            int adCount, int mediaSource, int materialType, int splashType,
                                            boolean bidding) {
        send("thirdAdRequest", null, "posId", posId, "reqId", reqId, "adType", adType, "reqType", reqType,
                "renderType", renderType, "adCount", adCount, "mediaSource", mediaSource,
                "materialType", materialType, "splashType", splashType, "bidding", bidding);
    }

    /**
     * errCode is an int here, while the list form of reportAdRequest takes it as a String; both
     * end up as text among the pairs.
     */
    public static void reportThirdAdResponse(String posId, String reqId, String adType, String token, int renderType,
                                             int materialType, int status, int errCode, String errMsg,
                                             int mediaSource, boolean bidding) {
        send("thirdAdResponse", null, "posId", posId, "reqId", reqId, "adType", adType, "token", token,
                "renderType", renderType, "materialType", materialType, "status", status, "errCode", errCode,
                "errMsg", errMsg, "mediaSource", mediaSource, "bidding", bidding);
    }

    public static void reportThirdAdShow(String adType, String mediaSource, String token, String reqId, String posId,
                                         long duration, int renderType, boolean bidding) {
        send("thirdAdShow", null, "adType", adType, "mediaSource", mediaSource, "token", token, "reqId", reqId,
                "posId", posId, "duration", duration, "renderType", renderType, "bidding", bidding);
    }

    public static void reportThirdAdClick(String adType, String mediaSource, String token, String reqId, String posId,
                                          int renderType, boolean auto, boolean bidding) {
        send("thirdAdClick", null, "adType", adType, "mediaSource", mediaSource, "token", token, "reqId", reqId,
                "posId", posId, "renderType", renderType, "auto", auto, "bidding", bidding);
    }

    public static void reportThirdVideoStart(String adType, String mediaSource, String token, String reqId,
                                             String posId, boolean bidding) {
        // Short form: renderType is 1.
        reportThirdVideoStart(adType, mediaSource, token, reqId, posId, 1, bidding);
    }

    public static void reportThirdVideoStart(String adType, String mediaSource, String token, String reqId,
                                             String posId, int renderType, boolean bidding) {
        send("thirdVideoStart", null, "adType", adType, "mediaSource", mediaSource, "token", token, "reqId", reqId,
                "posId", posId, "renderType", renderType, "bidding", bidding);
    }

    public static void reportMaterialRequest(String adType, List<?> items, int success) {
        // The ad list is only counted here, and a null list counts as 0.
        send("materialRequest", null, "adType", adType, "count", items == null ? 0 : items.size(), "success", success);
    }

    /**
     * First of the adShow forms. All of them are sent under the same event name and are told apart
     * only by their pairs; this one carries the view's edges.
     */
    public static void reportAdShow(ADItemData item, int left, int top, int right, int bottom, String reportAdType,
                                    String sourceAppend, int renderType) {
        send("adShow", item, "left", left, "top", top, "right", right, "bottom", bottom, "adType", reportAdType,
                "sourceAppend", sourceAppend, "renderType", renderType);
    }

    public static void reportAdShow(ADItemData item, int iconStatus, String sourceAppend, String reportAdType,
                                    String mediaSource, int renderType, int materialStyle, int topCardTimes) {
        send("adShow", item, "iconStatus", iconStatus, "sourceAppend", sourceAppend, "adType", reportAdType,
                "mediaSource", mediaSource, "renderType", renderType, "materialStyle", materialStyle,
                "topCardTimes", topCardTimes);
    }

    /**
     * This adShow form has no item, so it carries no item ids; the ads value is sent as given.
     */
    public static void reportAdShow(String ads, String reportAdType, int renderType, int mediaSource, int materialType,
                                    int renderStyle, long readyTime) {
        send("adShow", null, "ads", ads, "adType", reportAdType, "renderType", renderType, "mediaSource", mediaSource,
                "materialType", materialType, "renderStyle", renderStyle, "readyTime", readyTime);
    }

    /**
     * Also sent as adShow; only the dynamic pair tells it apart from the other forms.
     */
    public static void dynamicReportAdShow(ADItemData item, String sourceAppend, String reportAdType,
                                           String mediaSource, int renderType, String dynamicInfo) {
        send("adShow", item, "sourceAppend", sourceAppend, "adType", reportAdType, "mediaSource", mediaSource,
                "renderType", renderType, "dynamic", dynamicInfo);
    }

    public static void reportAdShowFailed(ADItemData item, int errCode, String errMsg, String sourceAppend) {
        // Short form: stucks is left null.
        reportAdShowFailed(item, errCode, errMsg, sourceAppend, null);
    }

    public static void reportAdShowFailed(ADItemData item, int errCode, String errMsg, String sourceAppend,
                                          List<Long> stucks) {
        send("adShowFailed", item, "errCode", errCode, "errMsg", errMsg, "sourceAppend", sourceAppend, "stucks", stucks);
    }

    public static void reportAdClick(ADItemData item, Analysis analysis) {
        // The array from click is passed as the varargs array itself, so its pairs spread into
        // send just as written-out pairs would.
        send("adClick", item, click(analysis));
    }

    public static void reportAdClick(ADItemData item, Analysis analysis, ShakeData shake, boolean fiveElement) {
        // Short form: slide is false and both dynamic values are -1.
        reportAdClick(item, analysis, shake, fiveElement, false, -1, -1);
    }

    public static void reportAdClick(ADItemData item, Analysis analysis, ShakeData shake, boolean fiveElement,
                                     boolean slide, int dynamicClickArea, int dynamicMaterialType) {
        // The touch pairs come first, followed by shake, the flags and the dynamic values; with a
        // null shake, both sensor values are sent as the text null.
        send("adClick", item, join(click(analysis), "sensorAngle", shake == null ? null : shake.getSensorAngle(),
                "sensorSpeed", shake == null ? null : shake.getSensorSpeed(), "fiveElement", fiveElement,
                "slide", slide, "dynamicArea", dynamicClickArea, "dynamicMaterial", dynamicMaterialType));
    }

    /**
     * Sent under the videoAdClick event, the same name that reportVideoAdClick uses.
     */
    public static void reportDynamicVideoAdClick(ADItemData item, Analysis analysis, String sourceAppend,
                                                 String reportAdType, String mediaSource, int area, String scene) {
        send("videoAdClick", item, join(click(analysis), "sourceAppend", sourceAppend, "adType", reportAdType,
                "mediaSource", mediaSource, "area", area, "scene", scene));
    }

    public static void reportVideoAdClick(ADItemData item, int area, Analysis analysis, String sourceAppend) {
        // Each shorter reportVideoAdClick form forwards to the longest one. The defaults are auto
        // false, scene null, position -1, extra null and materialStyle -1.
        reportVideoAdClick(item, area, analysis, sourceAppend, false, null, -1, null, -1);
    }

    public static void reportVideoAdClick(ADItemData item, int area, Analysis analysis, String sourceAppend,
                                          boolean auto, String scene, int position) {
        // Forwards with extra null and materialStyle -1.
        reportVideoAdClick(item, area, analysis, sourceAppend, auto, scene, position, null, -1);
    }

    public static void reportVideoAdClick(ADItemData item, int area, Analysis analysis, String sourceAppend,
                                          boolean auto, String scene, int position, Map<String, String> extra) {
        // Forwards with materialStyle -1.
        reportVideoAdClick(item, area, analysis, sourceAppend, auto, scene, position, extra, -1);
    }

    public static void reportVideoAdClick(ADItemData item, int area, Analysis analysis, String sourceAppend,
                                          boolean auto, String scene, int position, Map<String, String> extra,
                                          int materialStyle) {
        // The extra map is sent as one value, its toString text such as {k=v}, not as separate
        // pairs.
        send("videoAdClick", item, join(click(analysis), "area", area, "sourceAppend", sourceAppend, "auto", auto,
                "scene", scene, "position", position, "extra", extra, "materialStyle", materialStyle));
    }

    public static void reportAdClosed(ADItemData item, String sourceAppend, String reportAdType, int closeFrom,
                                      int position, int closeType) {
        // Short form: videoStatus null, materialStyle -1 and stucks null.
        reportAdClosed(item, sourceAppend, reportAdType, closeFrom, position, closeType, null, -1, null);
    }

    public static void reportAdClosed(ADItemData item, String sourceAppend, String reportAdType, int closeFrom,
                                      int position, int closeType, String videoStatus, int materialStyle,
                                      List<Long> stucks) {
        send("adClosed", item, "sourceAppend", sourceAppend, "adType", reportAdType, "closeFrom", closeFrom,
                "position", position, "closeType", closeType, "videoStatus", videoStatus,
                "materialStyle", materialStyle, "stucks", stucks);
    }

    /**
     * Sends the same report as the six-argument form, with the parameters in another order: the
     * three ints come first, and reportAdType comes before sourceAppend. Both are Strings, so
     * swapping them still compiles.
     */
    public static void reportAdClosed(ADItemData item, int closeFrom, int position, int closeType,
                                      String reportAdType, String sourceAppend) {
        reportAdClosed(item, sourceAppend, reportAdType, closeFrom, position, closeType);
    }

    /**
     * Sends one adClosed report per ad, each with the same close values; an empty list sends
     * nothing.
     */
    public static void reportAdClosed(List<ADItemData> items, String reportAdType, int closeType, int renderType,
                                      int renderStyle) {
        for (ADItemData item : items) {
            send("adClosed", item, "adType", reportAdType, "closeType", closeType, "renderType", renderType,
                    "renderStyle", renderStyle);
        }
    }

    public static void reportAdOver(ADItemData item, String sourceAppend, double x, double y, double z) {
        // The doubles are written in Double's text form, for example 1.5 or 0.0.
        send("adOver", item, "sourceAppend", sourceAppend, "x", x, "y", y, "z", z);
    }

    /**
     * The three reportAdThirdPartyEvent forms only forward to ThirdReportUtil, which returns
     * through send with the event thirdPartyEvent and with type among its pairs.
     */
    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, String sourceAppend) {
        ThirdReportUtil.reportAdThirdPartyEvent(item, type, sourceAppend);
    }

    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, int rawX, int rawY, int x,
                                               int y, int left, int top, int right, int bottom, String sourceAppend,
                                               Constants.TriggerAction action) {
        ThirdReportUtil.reportAdThirdPartyEvent(item, type, rawX, rawY, x, y, left, top, right, bottom, sourceAppend,
                action);
    }

    /**
     * This form adds the shake values; in the form above, ThirdReportUtil fills in null for them.
     */
    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, int rawX, int rawY, int x,
                                               int y, ShakeData shake, int left, int top, int right, int bottom,
                                               String sourceAppend, Constants.TriggerAction action) {
        // ThirdReportUtil takes shake after the view's edges, not after x and y as here, so the
        // argument order differs between the two classes.
        ThirdReportUtil.reportAdThirdPartyEvent(item, type, rawX, rawY, x, y, left, top, right, bottom, shake,
                sourceAppend, action);
    }

    public static void reportLandingPage(ADItemData item, String sourceAppend, String reportAdType, String url) {
        send("landingPage", item, "sourceAppend", sourceAppend, "adType", reportAdType, "url", url);
    }

    public static void reportLightComponentsError(ADItemData item, String sourceAppend, int code) {
        send("lightComponentsError", item, "sourceAppend", sourceAppend, "code", code);
    }

    public static void reportContainerError(ADItemData item, int code, String sourceAppend) {
        send("containerError", item, "code", code, "sourceAppend", sourceAppend);
    }

    public static void reportFeedback(ADItemData item, String feedbackId, String sourceAppend) {
        send("feedback", item, "feedbackId", feedbackId, "sourceAppend", sourceAppend);
    }

    public static void reportPrivacyPolicyDialogShow(ADItemData item, String sourceAppend) {
        send("privacyDialogShow", item, "sourceAppend", sourceAppend);
    }

    public static void reportPrivacyPolicyDialogClick(ADItemData item, String sourceAppend) {
        send("privacyDialogClick", item, "sourceAppend", sourceAppend);
    }

    public static void reportPrivacyPolicyDialogClose(ADItemData item, String sourceAppend) {
        send("privacyDialogClose", item, "sourceAppend", sourceAppend);
    }

    public static void reportRewardBannerOrRetainPopupShow(int kind, int styleType, ADItemData item,
                                                           String sourceAppend, String reportAdType,
                                                           String mediaSource, int times) {
        send("rewardPopupShow", item, "kind", kind, "styleType", styleType, "sourceAppend", sourceAppend,
                "adType", reportAdType, "mediaSource", mediaSource, "times", times);
    }

    /**
     * The posId and reqId given here replace the item's own values in the report, because the
     * caller's pairs are put after the item's ids.
     */
    public static void reportSplashAdLink(String posId, String reqId, int status, ADItemData item) {
        send("splashAdLink", item, "posId", posId, "reqId", reqId, "status", status);
    }

    public static void reportVideoStartPlay(ADItemData item, String sourceAppend, String reportAdType,
                                            String mediaSource) {
        // Short form: playType is null.
        reportVideoStartPlay(item, sourceAppend, reportAdType, mediaSource, null);
    }

    public static void reportVideoStartPlay(ADItemData item, String sourceAppend, String reportAdType,
                                            String mediaSource, String playType) {
        send("videoStartPlay", item, "sourceAppend", sourceAppend, "adType", reportAdType, "mediaSource", mediaSource,
                "playType", playType);
    }

    public static void reportVideoFirstFrame(ADItemData item, String sourceAppend, String reportAdType,
                                             String mediaSource, long time, String playType) {
        send("videoFirstFrame", item, "sourceAppend", sourceAppend, "adType", reportAdType, "mediaSource", mediaSource,
                "time", time, "playType", playType);
    }

    public static void reportVideoPlay(ADItemData item, int position, int duration, int status, String sourceAppend,
                                       String reportAdType) {
        // Short form: stucks is null.
        reportVideoPlay(item, position, duration, status, sourceAppend, reportAdType, null);
    }

    public static void reportVideoPlay(ADItemData item, int position, int duration, int status, String sourceAppend,
                                       String reportAdType, List<Long> stucks) {
        send("videoPlay", item, "position", position, "duration", duration, "status", status,
                "sourceAppend", sourceAppend, "adType", reportAdType, "stucks", stucks);
    }

    public static void reportVideoPreload(ADItemData item, String reportAdType, String token, String posId,
                                          String reqId, long loadTime, long sourceTime, long length) {
        // token, posId and reqId replace the item's values; loadTime, sourceTime and length travel
        // as decimal text.
        send("videoPreload", item, "adType", reportAdType, "token", token, "posId", posId, "reqId", reqId,
                "loadTime", loadTime, "sourceTime", sourceTime, "length", length);
    }

    public static void reportVideoRemove(ADItemData item, String sourceAppend) {
        send("videoRemove", item, "sourceAppend", sourceAppend);
    }

    public static void reportWebViewDownload(ADItemData item, String sourceAppend, int status) {
        send("webViewDownload", item, "sourceAppend", sourceAppend, "status", status);
    }

    public static void reportZkRender(ADItemData item, String sourceAppend, String reportAdType, String mediaSource,
                                      int status, int code) {
        send("zkRender", item, "sourceAppend", sourceAppend, "adType", reportAdType, "mediaSource", mediaSource,
                "status", status, "code", code);
    }

    /**
     * auto is an int here, not a boolean as in the click reports, so it is sent as a number.
     */
    public static void reportStartDownload(ADItemData item, int status, int auto, String sourceAppend) {
        send("startDownload", item, "status", status, "auto", auto, "sourceAppend", sourceAppend);
    }

    public static void reportPauseDownload(ADItemData item, String sourceAppend) {
        send("pauseDownload", item, "sourceAppend", sourceAppend);
    }

    public static void reportResumeDownload(ADItemData item, int status, String sourceAppend) {
        send("resumeDownload", item, "status", status, "sourceAppend", sourceAppend);
    }

    public static void reportCompleteDownload(ADItemData item, int status, int code, String sourceAppend) {
        send("completeDownload", item, "status", status, "code", code, "sourceAppend", sourceAppend);
    }

    public static void reportStartInstall(ADItemData item) {
        // Carries only the event and, when an item is given, its four ids.
        send("startInstall", item);
    }

    public static void reportCompleteInstall(ADItemData item, int status) {
        send("completeInstall", item, "status", status);
    }
}
