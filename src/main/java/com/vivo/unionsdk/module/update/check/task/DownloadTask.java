package com.vivo.unionsdk.module.update.check.task;

/** A client plug-in the server offers: where to fetch it and what it must be. */
public class DownloadTask {
    public String url;
    public String md5;
    public String packageName;
    public int versionCode;
}
