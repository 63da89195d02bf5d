package app.config2;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import analytics.report.SdkCore;

/**
 * The app's settings, read from the extra config (SdkCore.getExtraConfig) with their defaults.
 * getInstance() and version() give the same object.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private String activityClassName = "";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static AppConfig version() {
        return INSTANCE;
    }

    private String value(String key, String def) {
        XmlDomParser config = SdkCore.getSdk().getExtraConfig();
        return config == null ? def : config.getValue(key, def);
    }

    /** The screen orientation the game asks for (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    public int getOffset() {
        return Integer.parseInt(value("orientation", String.valueOf(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)));
    }

    /** The game is pinned to the installed version: no update window. */
    public boolean isPinned() {
        return Boolean.parseBoolean(value("pinned", "false"));
    }

    public boolean isForceUpdate() {
        return Boolean.parseBoolean(value("force_update", "false"));
    }

    /** The activity whose intents carry deeplink parameters. */
    public String getDeeplinkActivityName() {
        return value("deeplink_activity", "");
    }

    /** The class names of the ad platforms (BaseAdPlatform subclasses) to load, split by ",". */
    public String getAdPlatforms() {
        return value("ad_platforms", "");
    }

    /** The close control of the overlay banner: 0 a skip button, else a close button. */
    public int getCloseStyle() {
        return Integer.parseInt(value("close_style", "0"));
    }

    /** A value of the extra config by its key; "" when it has none. */
    public String getExtra(String key) {
        return value(key, "");
    }

    public void onActivityCreate(Activity activity) {
        activityClassName = activity.getClass().getName();
    }

    public String getActivityClassName() {
        return activityClassName;
    }
}
