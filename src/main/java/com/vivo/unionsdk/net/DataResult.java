/*
 * Holds a parsed answer: a code and message, 0 and null until set, and untyped data that each
 * caller casts to the type its parser stored.
 */
package com.vivo.unionsdk.net;

/** What a parser made of a server answer. */
public class DataResult {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
