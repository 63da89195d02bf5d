package com.vivo.mobilead.net;

/**
 * A failed request or answer: its error code and message.
 */
public class DataLoadError extends Exception {
    private final int errorCode;
    private final String errorMsg;

    public DataLoadError(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
