package app.ads.schedule;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.AppConfig;
import app.settings.impl.model.SettingsConfig;

/** Holds the pacing config that AdScheduler follows, and loads it. */
public class SplashAdController {
    public static final String TAG = "AdScheduler";
    public static final String logTag = TAG;
    /** The pacing config; null until loaded, or when there is none (then no scheduled ad shows). */
    public static SettingsConfig splashConfig;

    /** Reads the pacing config: the extra config's `ad_pacing` JSON. */
    public void initAds() {
        String json = AppConfig.getInstance().getExtra("ad_pacing");
        try {
            splashConfig = TextUtils.isEmpty(json) ? null : new SettingsConfig(new JSONObject(json));
        } catch (JSONException e) {
            splashConfig = null;
        }
    }
}
