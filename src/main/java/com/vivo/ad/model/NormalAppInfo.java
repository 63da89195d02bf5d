/*
 * Extends AppAdInfo with the extra details of an app ad's app. The JSON goes to AppAdInfo's
 * constructor, and the fields here are read only through getters.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The app of an app ad: what AppAdInfo holds and its download, developer, rating, permissions and privacy details.
 */
public class NormalAppInfo extends AppAdInfo {
    private String appointmentPackage;
    private String developer;
    private int direction;
    private String downloadCount;
    private String downloadUrl;
    private int jumpH5;
    /**
     * The score is a float and the size is a long, so a large size does not overflow an int.
     */
    private float score;
    private long size;
    private String versionName;
    /**
     * The list holds Permission items, the type that PermissionAdapter shows as rows, and it may
     * be null.
     */
    private java.util.List<Permission> permissionList;
    private String privacyPolicyUrl;
    private boolean toGoogle;

    public NormalAppInfo(JSONObject json) {
        super(json);
    }

    public String getAppointmentPackage() {
        return appointmentPackage;
    }

    public String getDeveloper() {
        return developer;
    }

    public int getDirection() {
        return direction;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getJumpH5() {
        return jumpH5;
    }

    public float getScore() {
        return score;
    }

    public long getSize() {
        return size;
    }

    public String getVersionName() {
        return versionName;
    }

    public java.util.List<Permission> getPermissionList() {
        return permissionList;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    /**
     * Returns the toGoogle field, which reads false when unset.
     */
    public boolean is2Google() {
        return toGoogle;
    }

    
}
