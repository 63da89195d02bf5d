/*
 * Describes a failed ad request as a mutable bundle. The constructors fill the code, message,
 * token, show priority and optionally the request id, while the ad id and material ids stay null
 * until their setters run.
 */
package com.vivo.ad.model;

/**
 * A failure of an ad request: its code and message, the request's id and token, and the ad ids,
 * material ids and show priority that came with it.
 */
public class AdError {
    private int errorCode;
    private String errorMsg;
    private String requestId;
    private String token;
    private int[] showPriority;
    private String adId;
    private String materialsIDs;

    public AdError(int errorCode, String errorMsg, String token, int[] showPriority) {
        // Delegates with a null request id, so getRequestId returns null until setRequestId is
        // called.
        this(errorCode, errorMsg, null, token, showPriority);
    }

    public AdError(int errorCode, String errorMsg, String requestId, String token, int[] showPriority) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.requestId = requestId;
        this.token = token;
        // The array is stored as given, not copied, and getShowPriority hands back that same
        // array.
        this.showPriority = showPriority;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    public void setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
    }

    public String getADID() {
        return adId;
    }

    public void setADID(String adId) {
        this.adId = adId;
    }

    public String getMaterialsIDs() {
        return materialsIDs;
    }

    public void setMaterialsIDs(String materialsIDs) {
        this.materialsIDs = materialsIDs;
    }

    @Override
    public String toString() {
        // A code of 4 with the message "timeout" gives "4 timeout", and a null message prints as
        // "4 null".
        return errorCode + " " + errorMsg;
    }
}
