package com.vivo.mobilead.util.appstore;

/**
 * Hears what the app store reports about an app an ad offers (AppStoreNotifyUtil's receiver).
 */
public interface AppStoreNotifyCallback {
    void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData);
}
