package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;

/**
 * Whether an ad shows its app's five elements (name, developer, version, privacy policy and
 * permissions): only for an app ad that gives all five.
 */
public class FiveElementCheckUtil {
    public static boolean shouldShowElement(ADItemData item) {
        if (item == null || !(item.isAppAd() || item.isAppointmentAd())) {
            return false;
        }
        NormalAppInfo app = item.getNormalAppInfo();
        return app != null && !TextUtils.isEmpty(app.getName()) && !TextUtils.isEmpty(app.getDeveloper())
                && !TextUtils.isEmpty(app.getVersionName()) && !TextUtils.isEmpty(app.getPrivacyPolicyUrl())
                && app.getPermissionList() != null && !app.getPermissionList().isEmpty();
    }
}
