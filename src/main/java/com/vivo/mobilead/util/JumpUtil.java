package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.model.Analysis;

/**
 * What a click on an ad opens: its deep link when it has a usable one, else its app when the app
 * is installed, else the app's page in the app store for an app ad, else its landing page (which
 * a screen may open itself through its JumpListener). The answer tells what was opened:
 * 1 the deep link, 2 the app, 3 the store page, 4 the landing page, 0 nothing.
 */
public class JumpUtil {

    /** A screen that opens landing pages itself. */
    public interface JumpListener {
        /** Opens the ad's landing page; false to let JumpUtil open it. */
        boolean jumpWeb(ADItemData item, boolean isButtonClick);

        void globalJumpWeb(ADItemData item);
    }

    public static int dealClick(Context context, ADItemData item, Analysis analysis) {
        return dealClick(context, item, analysis, null);
    }

    public static int dealClick(Context context, ADItemData item, Analysis analysis, JumpListener listener) {
        if (context == null || item == null) {
            return 0;
        }
        Deeplink deeplink = item.getNormalDeeplink();
        if (item.isDeeplink() && CommonHelper.openUrl(context, deeplink.getUrl())) {
            return 1;
        }
        NormalAppInfo app = item.getNormalAppInfo();
        String pkg = app == null ? null : (item.isAppointmentAd() ? app.getAppointmentPackage() : app.getAppPackage());
        if (!TextUtils.isEmpty(pkg) && CommonHelper.isAppInstalled(context, pkg) && CommonHelper.activeOpenApp(pkg)) {
            return 2;
        }
        if ((item.isAppAd() || item.isAppointmentAd()) && !TextUtils.isEmpty(pkg)
                && CommonHelper.openUrl(context, "market://details?id=" + pkg)) {
            return 3;
        }
        if (listener != null && listener.jumpWeb(item, analysis != null && analysis.btnClick)) {
            return 4;
        }
        return CommonHelper.openUrl(context, item.getLinkUrl()) ? 4 : 0;
    }
}
