/*
 * Holds one network's answer as plain fields that start at Java's defaults: false, 0, and null for
 * objects.
 */
package com.vivo.mobilead.util;

/**
 * What an ad network answered a union request: success or the code and error, the network, and
 * the ad's id, token, show priority and request.
 */
public class ResponseBean {
    private boolean success;
    private int code;
    private String error;
    /**
     * Boxed, so it stays null until it is set, unlike code, which starts at 0.
     */
    private Integer mediaSource;
    /**
     * The array is kept as passed, so later changes to it show through getShowPriority.
     */
    private int[] showPriority;
    private String token;
    private String id;
    private String reqId;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Setters return this, so an answer can be filled in one chain, for example new
     * ResponseBean().setSuccess(true).setToken(t).
     */
    public ResponseBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCode() {
        return code;
    }

    public ResponseBean setCode(int code) {
        this.code = code;
        return this;
    }

    public String getError() {
        return error;
    }

    public ResponseBean setError(String error) {
        this.error = error;
        return this;
    }

    public Integer getMediaSource() {
        return mediaSource;
    }

    public ResponseBean setMediaSource(Integer mediaSource) {
        this.mediaSource = mediaSource;
        return this;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    public ResponseBean setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ResponseBean setToken(String token) {
        this.token = token;
        return this;
    }

    public String getId() {
        return id;
    }

    public ResponseBean setId(String id) {
        this.id = id;
        return this;
    }

    public ResponseBean setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }
}
