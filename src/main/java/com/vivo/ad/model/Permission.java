package com.vivo.ad.model;

/**
 * One permission that an ad's app asks for, as the app's details show it.
 */
public class Permission implements java.io.Serializable {
    private String title;
    private String describe;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

}
