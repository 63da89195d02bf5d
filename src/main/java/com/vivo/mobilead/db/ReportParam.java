/*
 * Mutable holder for one report's source, status, code, reason and request id, which toJsonObject
 * turns into a JSONObject using keys from StringDecoder and StringDecryptor.
 */
package com.vivo.mobilead.db;

import com.vivo.mobilead.util.VADLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class ReportParam {

    private static final String TAG = null;

    public interface Status {
        String SUCCESS = null;
        String FAILURE = null;
    }

    private String mSource;

    private String mStatus;
    /**
     * Code and reason start empty rather than null, so toJsonObject still writes them when they
     * are unset.
     */
    private String mCode = "";
    private String mReason = "";
    /**
     * The request id is kept for callers but is not written by toJsonObject.
     */
    private String mRequestID;

    public String getCode() {
        return mCode;
    }

    public String getReason() {
        return mReason;
    }

    public String getRequestID() {
        return mRequestID;
    }

    public String getSource() {
        return mSource;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public void setRequestID(String requestID) {
        mRequestID = requestID;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public JSONObject toJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json's put with a null value removes the key, so an unset source or status is
            // left out of the object.
            jsonObject.put(StringDecoder.decode(new byte[]{}, 135), mSource);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 95), mStatus);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 151), mCode);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 148), mReason);
            return jsonObject;
        } catch (Exception e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 249), StringDecryptor.decrypt2(new byte[]{}, 19) + e);
            return null;
        }
    }

}
