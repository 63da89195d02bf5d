/*
 * Creates random callback IDs and assigns one to an ad item when its config asks for app store
 * status tracking.
 */
package com.vivo.mobilead.util.appstore;

import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.RetentionPopWinStyleConfig;

import java.util.List;
import java.util.UUID;

import app.crypto.StringDecoder;

public class AppStoreUtil {

    public static String getRandomGenerationId() {
        // The ID is a random UUID string with every occurrence of the decoded string removed.
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace(StringDecoder.decode(new byte[]{-90}, 139), "");
        return uuid;
    }

    public static void setAppStoreCallBackId(ADItemData adItemData) {
        if (null != adItemData && null != adItemData.getAdConfig()) {
            AdConfig adConfig = adItemData.getAdConfig();
            int halfButton = adConfig.getInAdPage();
            int jumpAppStore = adConfig.getNotInAdPage();
            // A nonzero value from getInAdPage or getNotInAdPage always assigns a new ID,
            // replacing any existing one.
            if (halfButton != 0 || jumpAppStore != 0) {
                adItemData.setAppStoreStatusCallbackId(getRandomGenerationId());
            }
            // Otherwise, when no ID is set yet, only the first click reward style decides: a
            // triggering behavior above 10 gets an ID, so 11 does and 10 does not.
            if (TextUtils.isEmpty(adItemData.getAppStoreStatusCallbackId())) {
                List<RetentionPopWinStyleConfig> clickRewardStyles = adItemData.getAdConfig().getClickRewardStyleList();
                if (null != clickRewardStyles && clickRewardStyles.size() > 0) {
                    RetentionPopWinStyleConfig clickRewardStyle = clickRewardStyles.get(0);
                    if (null != clickRewardStyle && clickRewardStyle.getTriggeringBehavior() > 10) {
                        adItemData.setAppStoreStatusCallbackId(getRandomGenerationId());
                    }
                }
            }
        }
    }
}
