package com.vivo.mobilead.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.BackUrlInfo;

/**
 * Small jobs of the SDK: reading one bit of a switch set, whether an app is installed and its
 * version, opening an installed app, and opening an ad's landing page.
 */
public class CommonHelper {

    /** The bit at the index (1 = the lowest) of the value: 1 or 0. */
    public static int getBit(int value, int index) {
        return index < 1 ? 0 : (value >> (index - 1)) & 1;
    }

    /** Whether a link report of the index is wanted: its bit in the request control is not set. */
    public static boolean isNeedRequest(int reqCtl, int index) {
        return getBit(reqCtl, index) == 0;
    }

    private static PackageInfo packageInfo(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return packageInfo(context, pkg) != null;
    }

    /** The installed version of the package, -1 when it is not installed. */
    public static int getPackageVersionCode(Context context, String pkg) {
        PackageInfo info = packageInfo(context, pkg);
        return info == null ? -1 : info.versionCode;
    }

    /** Opens the installed app of the package; false when it has no launch screen. */
    public static boolean activeOpenApp(String pkg) {
        Context context = VivoAdHelper.from().getContext();
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        return intent != null && start(context, intent);
    }

    /** Opens the URL in what views it (browser, store, deep link's app); false when nothing does. */
    public static boolean openUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens the ad's landing page (its link) in the browser and reports it. */
    public static void openUrlInWebView(Context context, ADItemData item, boolean auto, boolean fromEnd,
                                        BackUrlInfo backUrlInfo, String sourceAppend, int clickArea, int scene,
                                        int renderType, boolean isContinue, String videoStatus, int position,
                                        boolean fromEndCard) {
        openUrlInWebView(context, item, auto, fromEnd, backUrlInfo, sourceAppend, clickArea, scene, renderType,
                isContinue, videoStatus, position, fromEndCard, 0);
    }

    public static void openUrlInWebView(Context context, ADItemData item, boolean auto, boolean fromEnd,
                                        BackUrlInfo backUrlInfo, String sourceAppend, int clickArea, int scene,
                                        int renderType, boolean isContinue, String videoStatus, int position,
                                        boolean fromEndCard, int from) {
        if (context == null || item == null || TextUtils.isEmpty(item.getLinkUrl())) {
            return;
        }
        if (openUrl(context, item.getLinkUrl())) {
            ReportUtil.reportLandingPage(item, sourceAppend, String.valueOf(from), item.getLinkUrl());
        } else {
            VADLog.e("CommonHelper", "no browser for " + item.getLinkUrl());
        }
    }
}
