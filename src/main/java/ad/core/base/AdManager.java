package ad.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.adbridge.AdUtils;

import org.json.JSONArray;
import org.json.JSONException;

import ads.ui.overlay.AdViewBase;
import analytics.report.SdkCore;
import app.base.SingletonBase;
import app.config.ConfigManager;
import app.config.loader.Logger;
import app.config2.AppConfig;

/** The ad plug-in host: loads the ad platforms named in the app's config and drives them and the native ad renderer. */
public class AdManager extends SingletonBase {
    private static final String TAG = "AdManager";
    private final List<BaseAdPlatform> platforms = new ArrayList<>();
    /** The ads sent out, by id. */
    private final Map<String, AdItem> ads = new LinkedHashMap<>();
    /** The view groups over the activity that hold the ad views, by position. */
    private final Map<String, FrameLayout> containers = new HashMap<>();

    public static AdManager getManager() {
        return (AdManager) getInstance(AdManager.class);
    }

    /** Makes the platforms named in the config, once. */
    private void loadPlatforms() {
        if (!platforms.isEmpty()) {
            return;
        }
        for (String name : AppConfig.getInstance().getAdPlatforms().split(",")) {
            if (TextUtils.isEmpty(name.trim())) {
                continue;
            }
            try {
                platforms.add((BaseAdPlatform) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                Logger.logDebug(TAG, "no ad platform " + name + ": " + e);
            }
        }
    }

    private BaseAdPlatform platformOf(AdItem item) {
        for (BaseAdPlatform platform : platforms) {
            if (platform.getName().equalsIgnoreCase(item.getSource())) {
                return platform;
            }
        }
        return null;
    }

    public void applicationAttachBaseContext(Application app, Context base) {
        loadPlatforms();
        for (BaseAdPlatform platform : platforms) {
            platform.applicationAttachBaseContext(app, base);
        }
    }

    public void applicationOnCreate(Application app) {
        loadPlatforms();
        for (BaseAdPlatform platform : platforms) {
            platform.applicationOnCreate(app);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (BaseAdPlatform platform : platforms) {
            platform.init(activity);
        }
        loadAds();
    }

    /**
     * Once: hands the ad config (extra config: `ad_appid`, and `ad_positions`, a JSON array of
     * ads, each a map of AdItem values) to the platforms, tells the ad core (AdUtils) the positions
     * and which ads are loaded, and has each ad's platform load it.
     */
    private void loadAds() {
        if (!ads.isEmpty()) {
            return;
        }
        AdConfig2 config = new AdConfig2();
        config.values = new HashMap<>();
        config.values.put("appId", AppConfig.getInstance().getExtra("ad_appid"));
        try {
            JSONArray list = new JSONArray(AppConfig.getInstance().getExtra("ad_positions"));
            for (int i = 0; i < list.length(); i++) {
                AdItem item = new AdItem(ConfigManager.parseJsonToMap(list.getJSONObject(i).toString()));
                ads.put(String.valueOf(item.getId()), item);
                AdUtils.addPosition(item.getName(), String.valueOf(item.getId()), item.getAdId());
            }
        } catch (JSONException e) {
            Logger.logDebug(TAG, "no ad positions: " + e.getMessage());
        }
        if (ads.isEmpty()) {
            return;
        }
        AdController.getInstance().addStatusListener(new AdController.StatusListener() {
            @Override
            public void onStatusChanged(AdItem adItem, int status) {
                AdUtils.setLoaded(String.valueOf(adItem.getId()), status == AdItem.STATUS_LOADED);
            }

            @Override
            public void onNativeLoaded(AdItem adItem) {
            }

            @Override
            public void onClicked(AdItem adItem) {
            }

            @Override
            public void onOpenResult(AdItem adItem, AdOpenType openType, AdDescriptor adDescriptor) {
            }
        });
        for (BaseAdPlatform platform : platforms) {
            platform.loadAdSource(config);
        }
        for (AdItem item : new ArrayList<>(ads.values())) {
            BaseAdPlatform platform = platformOf(item);
            if (platform != null) {
                platform.loadAD(item);
            }
        }
    }

    /** Opens the ad that the config (an AdItem's values as JSON) names: the loaded one of its id, else a new one. */
    public void showAd(String config) {
        AdItem item = new AdItem(ConfigManager.parseJsonToMap(config));
        AdItem known = getAdById(item.getId());
        dispatchLoad(known != null ? known : item, createListener(item));
    }

    public void activityOnResume(Activity activity) {
        for (BaseAdPlatform platform : platforms) {
            platform.onResume();
        }
    }

    public void activityOnPause(Activity activity) {
        for (BaseAdPlatform platform : platforms) {
            platform.onPause();
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (BaseAdPlatform platform : platforms) {
            platform.onDestroy();
        }
    }

    public Application getApplication() {
        return SdkCore.getSdk().getApplication();
    }

    public Activity getCurrentActivity() {
        return SdkCore.getSdk().getCurrentActivity();
    }

    /** Puts an ad view over the current activity's content. */
    public void attachView(View view, String position) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The view group over the current activity for the ad views of a position (made on first use); null without an activity. */
    public ViewGroup getContainer(String position) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }
        FrameLayout container = containers.get(position);
        if (container == null || container.getContext() != activity) {
            container = new FrameLayout(activity);
            activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            containers.put(position, container);
        }
        return container;
    }

    /** A host that shows the ad's views over the current activity. */
    public AdHost createListener(AdItem item) {
        return new ActivityAdHost() {
            @Override
            public Activity getActivity() {
                return getCurrentActivity();
            }

            @Override
            public void attachView(View view, String position) {
                AdManager.this.attachView(view, position);
            }
        };
    }

    /** The first ad of the ad config at the game's position; null when none. */
    public AdItem getAdByName(String name) {
        for (AdItem ad : ads.values()) {
            if (name.equals(ad.getName())) {
                return ad;
            }
        }
        return null;
    }

    public AdItem getAdById(int id) {
        return ads.get(String.valueOf(id));
    }

    /** The ads sent out before of the ids in the text (split by ","). */
    public List<AdItem> findAdsByIds(String ids) {
        List<AdItem> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            AdItem ad = ads.get(id.trim());
            if (ad != null) {
                list.add(ad);
            }
        }
        return list;
    }

    /** Opens the ad in the host. */
    public void dispatchLoad(AdItem item, AdHost host) {
        ads.put(String.valueOf(item.getId()), item);
        if (getAdSource(item) != null) {
            NativeAdManager.getInstance().dispatchNativeAd(item, host);
            return;
        }
        BaseAdPlatform platform = platformOf(item);
        if (platform != null) {
            platform.openAD(item, host);
        } else {
            item.notifyError("", "no ad platform " + item.getSource());
        }
    }

    /** Lets the ad's platform check the ad. */
    public void canShowAd(AdItem item) {
        BaseAdPlatform platform = platformOf(item);
        if (platform != null) {
            platform.checkAD(item);
        }
    }

    /** The ad's built view data (native ads); null when there is none. */
    public AdViewBase getAdSource(AdItem item) {
        return (AdViewBase) NativeAdManager.getInstance().getNativeData(item.getId());
    }

    /** The built view data of an ad of the unit; null when there is none. */
    public AdViewBase fetchSimpleAd(String unitCode) {
        for (AdItem ad : ads.values()) {
            AdViewBase view = unitCode.equals(ad.getAdUnitCode()) ? getAdSource(ad) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Shows the ad's view data in the host through the native ad renderer. */
    public void loadAdObject(AdViewBase view, ActivityAdHost host) {
        NativeAdManager.getInstance().openEmbeddedAd(view, host);
    }
}
