/*
 * Holds an error code and, only for code 0, a decoded message; every other code leaves the message
 * null. HttpDataLoadTask uses 0 for request exceptions, 1 for unparsable replies and 2 for non-OK
 * replies.
 */
package com.vivo.unionsdk.net;

import app.crypto.StringDecryptor;

/**
 * <p> 表示网络请求失败的错误信息
 *
 */
public class DataLoadError2 {

    /** 错误码 */
    private int code = -1;

    /** 详细错误信息 */
    private String message;

    public DataLoadError2(int code) {
        this.code = code;
        if (code == 0) {
            message = StringDecryptor.decrypt2(new byte[]{}, 122);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
