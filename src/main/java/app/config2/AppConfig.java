package app.config2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.content.pm.ActivityInfo;

import analytics.report.SdkCore;

/**
 * The app's settings, read from the extra config (SdkCore.getExtraConfig) with their defaults.
 * getInstance() and version() give the same object.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private String activityClassName = "";
    private boolean updateChecked;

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

    /** The monthly pay quota of the minors' rules applies (`quota_limit`). */
    public boolean isQuotaLimitEnabled() {
        return Boolean.parseBoolean(value("quota_limit", "false"));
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

    /** Whether the game runs in its child mode (extra config `child_mode`). */
    public boolean isChild_mode() {
        return Boolean.parseBoolean(value("child_mode", "false"));
    }

    /** The plain screen that covers the game while its cold splash ad loads (lighter in child mode). */
    public android.view.View createView(Context context, boolean childMode) {
        android.view.View view = new android.view.View(context);
        view.setBackgroundColor(childMode ? 0xFFFFF3E0 : 0xFF263238);
        return view;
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

    /** Lays a screen out over the whole display, before its content is set. */
    public void attach(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The game server's base URL: the system property game.server (the start's stand-in), else server_url. */
    public String getServerUrl() {
        return System.getProperty("game.server", value("server_url", ""));
    }

    /** Which health-advice lines the privacy screen shows, split by ","; null shows the default line. */
    public String[] getKeywords() {
        String keywords = value("keywords", "");
        return TextUtils.isEmpty(keywords) ? null : keywords.split(",");
    }

    /** The age-rating icon on the privacy screen: 0 none, 1 to 3 one of three icons. */
    public int getThemeMode() {
        return Integer.parseInt(value("theme_mode", "0"));
    }

    /** A description of the third-party SDKs; when there is one, the privacy text links to their list. */
    public String getDescription() {
        return value("description", "");
    }

    /** The page of the age-rating icon shown for the mode; "" when there is none. */
    public String resolveLabel(Context context, int themeMode) {
        return value("age_tip_url_" + themeMode, "");
    }

    public void showDialog(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** How refusing the privacy agreement is handled (2 to 6); -1 when not set. */
    public int getAgreementFlag() {
        return Integer.parseInt(value("agreement_flag", "-1"));
    }

    /** The company whose agreement pages the game shows. */
    public int getCompanyIndex() {
        return Integer.parseInt(value("company_index", "0"));
    }

    /** Whether the game offers CD key (redeem code) exchange. */
    public boolean isCdKeyEnabled() {
        return Boolean.parseBoolean(value("cdkey_enabled", "true"));
    }

    public boolean isUpdateChecked() {
        return updateChecked;
    }

    public void setUpdateChecked(boolean checked) {
        updateChecked = checked;
    }
}
