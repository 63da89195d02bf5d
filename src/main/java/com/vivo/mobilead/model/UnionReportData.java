package com.vivo.mobilead.model;

/**
 * What a union request reports: the networks asked and the one that won.
 */
public class UnionReportData {
    public String posId;
    public String reqId;
    public String adId;
    public String token;
    public String source;
    public String result;
    public int winSdk;
    public int acWinSdk;
    public String acAdCount;
    public String linkErrCode;

    public UnionReportData() {
    }

    public UnionReportData(String reqId, String posId) {
        this.reqId = reqId;
        this.posId = posId;
    }
}
