package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * A deep link of an ad: the link and whether the ad may open it (status 1). The answer names
 * them under hidden keys (""), so none is read from it here and a deep link stays unusable.
 */
public class Deeplink implements java.io.Serializable {
    private String url;
    private int status;

    public Deeplink(JSONObject json) {
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
