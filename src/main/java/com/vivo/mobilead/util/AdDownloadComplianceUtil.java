package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;

/**
 * Whether a click on a reward video's banner, end card or end-card button may start the app's
 * download at once: only when the ad shows the app's five elements before.
 */
public class AdDownloadComplianceUtil {
    public static boolean isBannerAutoDownload(ADItemData item) {
        return FiveElementCheckUtil.shouldShowElement(item);
    }

    public static boolean isEndingCardAutoDownload(ADItemData item) {
        return FiveElementCheckUtil.shouldShowElement(item);
    }

    public static boolean isEndingCardBtnAutoDownload(ADItemData item) {
        return FiveElementCheckUtil.shouldShowElement(item);
    }
}
