package com.vivo.mobilead.installtoast;

/**
 * An app that was installed from an ad: when, and whether its install toast is still due.
 */
public class AppInfo {
    private String appPackage;
    private long installTime;
    private boolean needToast;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public boolean isNeedToast() {
        return needToast;
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }
}
