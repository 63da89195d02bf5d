package analytics.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;

import app.analytics.report.ReportStatus;
import app.analytics.report.ReportType;

import app.config2.RemoteConfig;
import app.privacy.PrivacyManager;
import app.config2.XmlDomParser;

/**
 * The app's core at process start: the Application, the activity in front, and the app's extra
 * config (config.xml in the assets, one element a value; none when the file is absent).
 */
public final class SdkCore implements Application.ActivityLifecycleCallbacks {
    public static final String EXTRA_CONFIG_FILE = "config.xml";
    private static final SdkCore SDK = new SdkCore();

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private XmlDomParser extraConfig;
    private RemoteConfig config;
    private boolean logEnabled;
    private String[] startResult;
    private final List<ResultCallback> resultCallbacks = new CopyOnWriteArrayList<>();

    /** Told the attribution's answer code once it comes. */
    public interface ResultCallback {
        void onResult(int code);
    }

    private final List<EventListener> listeners = new ArrayList<>();

    /** Listens to the app's events; each kind of event has its own method. */
    public abstract static class EventListener {
        public void onEvent(BannerAgent agent, EventType eventType) {
        }

        public void onEvent(BannerAgent agent, ReportSlot slot) {
        }

        public void onEvent(ReportType type, ReportStatus status) {
        }
    }

    public static SdkCore getSdk() {
        return SDK;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Called once by the Application. */
    public void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        try (InputStream in = app.getAssets().open(EXTRA_CONFIG_FILE)) {
            extraConfig = XmlDomParser.parseXml(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            extraConfig = null;
        }
        app.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public XmlDomParser getExtraConfig() {
        return extraConfig;
    }

    /** The remote config (RemoteConfig.load), read on first use; null before init or when there is none. */
    public RemoteConfig getConfig() {
        if (config == null && application != null) {
            config = RemoteConfig.load(application);
        }
        return config;
    }

    /** 1 once init(Application) has run, 0 before. */
    public int getState() {
        return application == null ? 0 : 1;
    }

    public boolean isInitialized() {
        return application != null;
    }

    /** Switches the core's debug (verbose) logging on or off; the debug panel's log switch. */
    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Whether debug logging is on. */
    public boolean isDbOpen() {
        return logEnabled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    /** Whether the core's init has run: the native config (ryvite) and log are read only after it. */
    public boolean isInitDone() {
        return isInitialized();
    }

    /** The attribution's answer (campaign, ad group, 0 found / 1 none), kept for the app. */
    public void handleStartResult(String campaign, String adGroup, int code) {
        startResult = new String[]{campaign, adGroup, String.valueOf(code)};
        for (ResultCallback callback : resultCallbacks) {
            callback.onResult(code);
        }
    }

    public void registerResultCallback(ResultCallback callback) {
        resultCallbacks.add(callback);
    }

    /** Whether the player agreed to the privacy policy (the consent screen stores it). */
    public boolean isPrivacyAgreed() {
        return application != null && PrivacyManager.getInstance(application).isAgreed();
    }
}
