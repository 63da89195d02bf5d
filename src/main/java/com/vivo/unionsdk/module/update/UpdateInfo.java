package com.vivo.unionsdk.module.update;

/** An installed client plug-in: package, file path (versionName), version, digest (downloadUrl). */
public class UpdateInfo {
    public String packageName;
    public String versionName;
    public int versionCode;
    public int minVersion;
    public String downloadUrl;
    public long fileSize;
    public boolean forceUpdate;
}
