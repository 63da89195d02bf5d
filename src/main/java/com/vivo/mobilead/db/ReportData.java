package com.vivo.mobilead.db;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.mobilead.model.Constants;

import java.util.Map;

/**
 * One report that the SDK sends (and keeps until it went out): its url with the report's
 * parameters, where it comes from, the ad it is about and how often it was retried.
 */
public class ReportData {
    private static long nextRowId = 1;

    private final long rowID;
    private final String url;
    private final String cfrom;
    private final long createTime = System.currentTimeMillis();
    private String posID;
    private String reqID;
    private String sourceAppend;
    private String resultDetails;
    private String adCoop;
    private String pageSrc;
    private int retryTimes;
    private int isThirdReport;
    private int level;
    private int biddingPrice;
    private Constants.AdEventType reportType;

    public ReportData(String url, String cfrom) {
        synchronized (ReportData.class) {
            rowID = nextRowId++;
        }
        this.url = url;
        this.cfrom = cfrom;
    }

    /** The url with each parameter appended as a query parameter; no url gives none. */
    public static String buildUrl(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public long getRowID() {
        return rowID;
    }

    public String getUrl() {
        return url;
    }

    public String getCfrom() {
        return cfrom;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPosID() {
        return posID;
    }

    public void setPosID(String posID) {
        this.posID = posID;
    }

    public String getReqID() {
        return reqID;
    }

    public void setReqID(String reqID) {
        this.reqID = reqID;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public void setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
    }

    public String getResultDetails() {
        return resultDetails;
    }

    public void setResultDetails(String resultDetails) {
        this.resultDetails = resultDetails;
    }

    public String getAdCoop() {
        return adCoop;
    }

    public String getPageSrc() {
        return pageSrc;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getIsThirdReport() {
        return isThirdReport;
    }

    public int getLevel() {
        return level;
    }

    public int getBiddingPrice() {
        return biddingPrice;
    }

    public Constants.AdEventType getReportType() {
        return reportType;
    }
}
