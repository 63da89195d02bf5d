/*
 * Holds the version names and codes for a quick-app package and its platform as plain settable
 * fields.
 */
package com.vivo.ad.model;

/**
 * The versions of the quick-app platform and its package that a quick-app ad needs.
 */
public class HybridPlatformInfo {
    /**
     * An int, so an unset package code reads 0.
     */
    private int pkgVersionCode;
    private String pkgVersionName;
    /**
     * A boxed Integer, unlike the package code, so it is null when no platform code is set. It
     * must be checked before it is unboxed into an int.
     */
    private Integer platformVersionCode;
    private String platformVersionName;

    public int getPkgVersionCode() {
        return pkgVersionCode;
    }

    public void setPkgVersionCode(int pkgVersionCode) {
        this.pkgVersionCode = pkgVersionCode;
    }

    public String getPkgVersionName() {
        return pkgVersionName;
    }

    public void setPkgVersionName(String pkgVersionName) {
        this.pkgVersionName = pkgVersionName;
    }

    public Integer getPlatformVersionCode() {
        return platformVersionCode;
    }

    public void setPlatformVersionCode(Integer platformVersionCode) {
        this.platformVersionCode = platformVersionCode;
    }

    public String getPlatformVersionName() {
        return platformVersionName;
    }

    public void setPlatformVersionName(String platformVersionName) {
        this.platformVersionName = platformVersionName;
    }

}
