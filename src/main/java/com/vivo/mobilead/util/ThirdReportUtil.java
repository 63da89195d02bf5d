package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ShakeData;
import com.vivo.mobilead.model.Constants;

/**
 * The reports of an ad's events to its monitors (show, click, load, video start and end), with
 * where the ad sat and where it was touched. The monitor addresses come in the ad's answer
 * under hidden keys, so each event goes to the ad server as one of ReportUtil's reports.
 */
public class ThirdReportUtil {

    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, String sourceAppend) {
        ReportUtil.send("thirdPartyEvent", item, "type", type, "sourceAppend", sourceAppend);
    }

    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, String sourceAppend,
                                               int scene, String period, String startTime, String time,
                                               String action, String extra) {
        ReportUtil.send("thirdPartyEvent", item, "type", type, "sourceAppend", sourceAppend, "scene", scene,
                "period", period, "startTime", startTime, "time", time, "action", action, "extra", extra);
    }

    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, int rawX, int rawY, int x,
                                               int y, int left, int top, int right, int bottom, String sourceAppend,
                                               Constants.TriggerAction action) {
        reportAdThirdPartyEvent(item, type, rawX, rawY, x, y, left, top, right, bottom, null, sourceAppend, action);
    }

    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, int rawX, int rawY, int x,
                                               int y, int left, int top, int right, int bottom, ShakeData shake,
                                               String sourceAppend, Constants.TriggerAction action) {
        ReportUtil.send("thirdPartyEvent", item, "type", type, "rawX", rawX, "rawY", rawY, "x", x, "y", y,
                "left", left, "top", top, "right", right, "bottom", bottom,
                "sensorAngle", shake == null ? null : shake.getSensorAngle(),
                "sensorSpeed", shake == null ? null : shake.getSensorSpeed(), "sourceAppend", sourceAppend,
                "trigger", action == null ? null : action.getType());
    }
}
