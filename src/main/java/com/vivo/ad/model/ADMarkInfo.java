/*
 * Holds how an ad's mark renders, four flags for which of its events are reported, and the request
 * id they belong to. Each value starts as 0, false or null until it is set.
 */
package com.vivo.ad.model;

/**
 * How an ad's mark renders and which of its events are reported.
 */
public class ADMarkInfo implements java.io.Serializable {
    private int renderType;
    /**
     * Starts false. The four report flags are independent, so any mix of show, click, close and
     * feedback may be on.
     */
    private boolean reportShow;
    private boolean reportClick;
    private boolean reportClose;
    private boolean reportFeedback;
    private String requestID;

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public boolean isReportShow() {
        return reportShow;
    }

    public boolean isReportClick() {
        return reportClick;
    }

    public void setReportClick(boolean reportClick) {
        this.reportClick = reportClick;
    }

    public boolean isReportClose() {
        return reportClose;
    }

    public void setReportClose(boolean reportClose) {
        this.reportClose = reportClose;
    }

    public boolean isReportFeedback() {
        return reportFeedback;
    }

    public void setReportFeedback(boolean reportFeedback) {
        this.reportFeedback = reportFeedback;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

}
