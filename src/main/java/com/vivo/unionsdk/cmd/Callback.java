package com.vivo.unionsdk.cmd;

import android.content.Context;

import org.json.JSONObject;

/** Handles a command the game-centre app sends back, by its code; the parameters come as JSON. */
public abstract class Callback {
    private final int code;
    private JSONObject params = new JSONObject();

    public Callback(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setParams(String json) {
        try {
            params = new JSONObject(json);
        } catch (Exception e) {
            params = new JSONObject();
        }
    }

    public String getParam(String key) {
        return params.optString(key, null);
    }

    public abstract void doExec(Context appContext, boolean isSuccess);
}
