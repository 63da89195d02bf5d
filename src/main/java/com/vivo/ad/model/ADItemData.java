package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * One ad as the ad server sent it.
 */
public class ADItemData {
    private final JSONObject json;
    private int adType;
    private String positionId;
    private String token;
    private int[] showPriority;
    private int subCode = 1;
    private int materialType;
    private String title;
    private String desc;
    private String iconUrl;
    private java.util.List<String> imageUrls;
    private int[] imageDimensions;
    private String adMarkUrl;
    private String adMarkText;
    private String adTag;
    private int appStatus;

    public ADItemData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getAdType() {
        return adType;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getToken() {
        return token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    public int getSubCode() {
        return subCode;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public java.util.List<String> getImageUrls() {
        return imageUrls;
    }

    public int[] getImageDimensions() {
        return imageDimensions;
    }

    public String getAdMarkUrl() {
        return adMarkUrl;
    }

    public String getAdMarkText() {
        return adMarkText;
    }

    public String getAdTag() {
        return adTag;
    }

    public int getAppStatus() {
        return appStatus;
    }
}
