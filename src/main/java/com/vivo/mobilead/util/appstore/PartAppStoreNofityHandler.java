package com.vivo.mobilead.util.appstore;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.util.CommonHelper;

/**
 * The app store's notices about one ad while the ad's screen shows it: the screen registers for
 * the ad's store callback id, hands its registration back (part to global) when it goes, and
 * opens the ad's app once the store says it is installed (the third step after the download and
 * the store's exit).
 */
public class PartAppStoreNofityHandler {
    private static final int STATUS_INSTALLED = 3;

    public static void register(ADItemData item, AppStoreNotifyCallback callback) {
        if (item != null && !TextUtils.isEmpty(item.getAppStoreStatusCallbackId())) {
            AppStoreNotifyUtil.getInstance().observeAppStoreNotify(item.getAppStoreStatusCallbackId(), callback);
        }
    }

    public static void part2Global(ADItemData item) {
        if (item != null && !TextUtils.isEmpty(item.getAppStoreStatusCallbackId())) {
            AppStoreNotifyUtil.getInstance().unBindAppStoreNotify(item.getAppStoreStatusCallbackId());
        }
    }

    public static void handlerJump(AppStoreNotifyData data, ADItemData item, Activity activity) {
        if (data == null || item == null || activity == null || activity.isFinishing()
                || data.getStatus() != STATUS_INSTALLED) {
            return;
        }
        NormalAppInfo app = item.getNormalAppInfo();
        if (app != null && CommonHelper.isAppInstalled(activity, app.getAppPackage())) {
            CommonHelper.activeOpenApp(app.getAppPackage());
        }
    }
}
