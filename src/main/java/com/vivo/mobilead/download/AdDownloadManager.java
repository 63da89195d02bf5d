package com.vivo.mobilead.download;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.view.AdInstallView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the install buttons that show each app package's download. (The SDK's own download, AdDownload, is kept
 * out of the build — README — so no download is started here; the buttons are only held while they are shown.)
 */
public class AdDownloadManager {
    private static final AdDownloadManager INSTANCE = new AdDownloadManager();
    private final Map<String, Set<AdInstallView>> mViews = new HashMap<>();

    public static AdDownloadManager from() {
        return INSTANCE;
    }

    public synchronized void addDownload(AdInstallView view, ADItemData itemData) {
        if (itemData == null || itemData.getNormalAppInfo() == null) {
            return;
        }
        String pkg = itemData.getNormalAppInfo().getAppPackage();
        Set<AdInstallView> views = mViews.get(pkg);
        if (views == null) {
            views = new HashSet<>();
            mViews.put(pkg, views);
        }
        views.add(view);
    }

    public synchronized void removeDownload(String pkg, AdInstallView view) {
        Set<AdInstallView> views = mViews.get(pkg);
        if (views != null) {
            views.remove(view);
            if (views.isEmpty()) {
                mViews.remove(pkg);
            }
        }
    }
}
