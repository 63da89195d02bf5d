/*
 * Builds report events for points in an ad's lifecycle: expired material, a closed ad, a sent
 * request, a failed request and a successful request. Each public method fills a map of string
 * key/value pairs from ADItemData, AdError or its own arguments. It then passes the map to
 * reportEvent. reportEvent turns the map into a URL, wraps it in ReportData along with the request
 * id, position id and source-append value, stores it through DBManager and sends it through
 * ReportManager. Only reportAdRequest hands its work to a worker thread. The failure and success
 * reports also attach a JSON ReportParam whose code is -99.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Video;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.db.ReportParam;
import com.vivo.mobilead.manager.ReportManager;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class ReportHelper {

    private static final String TAG = null;

    public static void materialExpired(ADItemData adItemData, String action, String posId) {

        // A null item produces no report.
        if (adItemData == null) return;

        Map<String, String> content = new HashMap<>();

        content.put(StringDecoder.decode(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 203));
        content.put(StringDecoder.decode(new byte[]{}, 118), action);
        content.put(StringDecoder.decode(new byte[]{}, 69), adItemData.getAdId());

        content.put(StringDecryptor.decrypt(new byte[]{}, 65), adItemData.getToken());

        // Sends the video id when the item has a video, and otherwise the material's uuid. The
        // item's position id and the posId argument go to reportEvent's positionId and pkg slots.
        if (adItemData.getVideo()!= null) {
            content.put(StringDecryptor.decrypt(new byte[]{}, 214), adItemData.getVideo().getVideoId());
        } else {
            content.put(StringDecryptor.decrypt(new byte[]{}, 21), adItemData.getAdMaterial().getUuid());
        }

        reportEvent(adItemData.getRequestID(), adItemData.getPositionId(), posId, null, content);
    }

    public static void reportAdClosed(ADItemData adItemData, String reqID, String posId, int playStatus, int duration, int videoType) {

        if (adItemData == null) return;

        Map<String, String> content = new HashMap<>();

        content.put(StringDecoder.decode(new byte[]{}, 56), StringDecryptor.decrypt(new byte[]{}, 210));
        content.put(StringDecryptor.decrypt(new byte[]{}, 136), posId);
        content.put(StringDecoder.decode(new byte[]{}, 102), adItemData.getAdId());
        content.put(StringDecryptor.decrypt(new byte[]{}, 45), adItemData.getToken());
        // The render type comes from the item's ADMarkInfo and is sent as its decimal string.
        content.put(StringDecryptor.decrypt(new byte[]{}, 57), String.valueOf(adItemData.getADMarkInfo().getRenderType()));

        //视频
        if(adItemData.getVideo()!=null){
            // A playStatus of 1 adds the play duration plus a fixed marker value. Any other status
            // stores a different fixed value under another key. playStatus itself is recorded in
            // both cases.
            if(playStatus == 1){
                content.put(StringDecryptor.decrypt(new byte[]{}, 118), String.valueOf(duration));
                content.put(StringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 170));
            }else{
                content.put(StringDecryptor.decrypt(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 82));
            }
            content.put(StringDecryptor.decrypt(new byte[]{}, 151), String.valueOf(playStatus));
            content.put(StringDecoder.decode(new byte[]{}, 89), adItemData.getVideo().getVideoId());
        } else {
            content.put(StringDecryptor.decrypt(new byte[]{}, 153), adItemData.getAdMaterial().getUuid());
        }

        // dspId and videoType are added whether or not the item has a video.
        content.put(StringDecoder.decode(new byte[]{}, 128), String.valueOf(adItemData.getDspId()));

        content.put(StringDecoder.decode(new byte[]{}, 60), String.valueOf(videoType));

        // reqID is passed as the source-append value, while posId was only put into the content
        // map.
        reportEvent(adItemData.getRequestID(), adItemData.getPositionId(), reqID, null, content);
    }

    public static void reportAdRequest(final String adReportType, final String requestID, final String positionId, final String sourceAppend, final int orientation, final int reqType, final int interfaceVersion, final int adSdk, final int materialType) {
        // The map building and reportEvent run on WorkerThread's executor, so the caller returns
        // before the report is stored. That is why every parameter is final.
        WorkerThread.runExecute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> contents = new HashMap<>();
                contents.put(StringDecoder.decode(new byte[]{}, 243), StringDecryptor.decrypt(new byte[]{}, 158));
                contents.put(StringDecryptor.decrypt(new byte[]{}, 113), interfaceVersion + "");
                contents.put(StringDecryptor.decrypt(new byte[]{}, 128), adReportType);
                contents.put(StringDecoder.decode(new byte[]{}, 135), String.valueOf(reqType));
                contents.put(StringDecryptor.decrypt(new byte[]{}, 1), String.valueOf(adSdk));
                contents.put(StringDecoder.decode(new byte[]{}, 165), String.valueOf(PrivacyHelper.from().getDefaultConfig()));
                contents.put(StringDecryptor.decrypt(new byte[]{}, 76), String.valueOf(materialType));
                // An orientation of -1 leaves its key out entirely. Any other value is sent as the
                // number followed by a fixed suffix.
                if (orientation != -1)
                    contents.put(StringDecoder.decode(new byte[]{}, 153), orientation + StringDecoder.decode(new byte[]{}, 120));
                reportEvent(requestID, positionId, sourceAppend, null, contents);
            }
        });
    }

    /**
     * Runs on the caller's thread. error must be non-null, because its fields are read without a
     * check.
     */
    public static void reportAdRequestFailed(AdError error, String source, String reqId, String posId, int closeType, int adType, int ver, int screenOrientation, int requestCount) {
        Map<String, String> contents = new HashMap<>();
        contents.put(StringDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 223));
        contents.put(StringDecoder.decode(new byte[]{}, 8), posId);
        contents.put(StringDecoder.decode(new byte[]{}, 180), ver + "");

        contents.put(StringDecoder.decode(new byte[]{}, 75), String.valueOf(2));
        contents.put(StringDecoder.decode(new byte[]{}, 160), error.getADID());
        contents.put(StringDecryptor.decrypt(new byte[]{}, 136), error.getMaterialsIDs());

        contents.put(StringDecryptor.decrypt(new byte[]{}, 30), String.valueOf(adType));
        contents.put(StringDecoder.decode(new byte[]{}, 66), error.getErrorCode() + "");
        contents.put(StringDecryptor.decrypt(new byte[]{}, 0), String.valueOf(screenOrientation));
        contents.put(StringDecoder.decode(new byte[]{}, 54), String.valueOf(requestCount));

        // closeType is added only when posId equals one specific fixed id.
        if (StringDecoder.decode(new byte[]{}, 184).equals(posId))
            contents.put(StringDecoder.decode(new byte[]{}, 49), String.valueOf(closeType));

        // The request-level result uses code -99, a fixed status and the error's own message as
        // the reason. It is serialised to JSON and stored as the report's result details.
        ReportParam reportParam = new ReportParam();
        reportParam.setSource(StringDecoder.decode(new byte[]{}, 114));
        reportParam.setCode(String.valueOf(-99));
        reportParam.setStatus(StringDecryptor.decrypt(new byte[]{}, 25));
        reportParam.setReason(error.getErrorMsg());

        // The error's request id becomes the report's request id. The source argument fills the
        // position-id slot, and reqId becomes the source-append value.
        reportEvent(error.getRequestId(), source, reqId, reportParam.toJsonObject(), contents);
    }

    public static void reportAdRequestSuccess(ADItemData adItemData, String type, String reqId, int time, int closeType, int adType, int ver, int screenOrientation) {
        if (adItemData == null) return;

        String requestId = "", adId = "", adToken = "";
        String adUUID = "";
        int dspId = 0;

        if (adItemData != null) {
            adId = adItemData.getAdId();

            AdMaterial item = adItemData.getAdMaterial();
            Video video = adItemData.getVideo();
            // Chooses the uuid by preference: the video id if there is a video, else the material
            // uuid, else the ad id. An item with material uuid "m1" and a video "v9" reports "v9";
            // with neither, it reports its ad id.
            adUUID = (item != null ? item.getUuid() : adId);

            if (video != null)
                adUUID = video.getVideoId();

            dspId = adItemData.getDspId();
            requestId = adItemData.getRequestID();
            adToken = adItemData.getToken();
        }

        VADLog.d(StringDecoder.decode(new byte[]{}, 48), StringDecryptor.decrypt(new byte[]{}, 105) + adId);

        Map<String, String> contents = new HashMap<>();
        contents.put(StringDecryptor.decrypt(new byte[]{}, 95), StringDecryptor.decrypt(new byte[]{}, 5));
        contents.put(StringDecryptor.decrypt(new byte[]{}, 137), adType + "");
        contents.put(StringDecryptor.decrypt(new byte[]{}, 85), type);
        contents.put(StringDecoder.decode(new byte[]{}, 153), String.valueOf(1));

        contents.put(StringDecryptor.decrypt(new byte[]{}, 242), adId);
        contents.put(StringDecryptor.decrypt(new byte[]{}, 202), adUUID);
        contents.put(StringDecryptor.decrypt(new byte[]{}, 160), adToken);
        contents.put(StringDecryptor.decrypt(new byte[]{}, 238), String.valueOf(closeType));
        contents.put(StringDecryptor.decrypt(new byte[]{}, 248), String.valueOf(ver));
        contents.put(StringDecryptor.decrypt(new byte[]{}, 19), String.valueOf(screenOrientation));

        // The load time is reported only when type equals one of two fixed values.
        if (StringDecoder.decode(new byte[]{}, 127).equals(type) || StringDecryptor.decrypt(new byte[]{}, 44).equals(type))
            contents.put(StringDecoder.decode(new byte[]{}, 255), String.valueOf(time));

        if (adItemData != null)
            contents.put(StringDecoder.decode(new byte[]{}, 80), String.valueOf(dspId));

        // ADECommerceMarkUtils gets the same map before the report is built, so any entries it
        // adds are sent too.
        ADECommerceMarkUtils.putReportECommercel(adItemData,  contents);

        // Success uses the same -99 code as failure, with status 1 and an empty reason.
        ReportParam reportParam = new ReportParam();
        reportParam.setSource(StringDecoder.decode(new byte[]{}, 65));
        reportParam.setCode(String.valueOf(-99));
        reportParam.setStatus(String.valueOf(1));
        reportParam.setReason("");
        reportEvent(requestId, adItemData.getPositionId(), reqId, reportParam.toJsonObject(), contents);
    }

    private static void reportEvent(String reqId, String positionId, String pkg, JSONObject details, Map<String, String> contents) {
        // The URL is built from a fixed base plus every entry in contents.
        String url = ReportData.buildUrl(StringDecryptor.decrypt(new byte[]{}, 80), contents);

        ReportData reportData = new ReportData(url, StringDecoder.decode(new byte[]{}, 195));

        reportData.setReqID(reqId);
        reportData.setSourceAppend(pkg);
        reportData.setPosID(positionId);
        // A null details leaves the result details unset on the record.
        if (details != null) {
            reportData.setResultDetails(details.toString());
        }

        // The record is inserted into the database before sendRequest is called with the same
        // ReportData.
        DBManager.getInstance().insertReportData(reportData);
        ReportManager.getInstance().sendRequest(reportData);
    }
}
