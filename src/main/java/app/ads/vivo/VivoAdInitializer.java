package app.ads.vivo;

import android.app.Application;

import com.vivo.mobilead.manager.VivoAdManager;

/** Starts the ad SDK once with the app id and tells the ad agents when it is ready. */
public class VivoAdInitializer {
    private static final VivoAdInitializer INSTANCE = new VivoAdInitializer();

    private InitCallback2 initCallback;
    private long initTime;

    public interface InitCallback2 {
        void onSuccess();
    }

    public static VivoAdInitializer getInstance() {
        return INSTANCE;
    }

    public void setInitCallback(InitCallback2 callback) {
        initCallback = callback;
    }

    public boolean isInitSuccess() {
        return VivoAdManager.getInstance().isInit();
    }

    /** When init ran (System.currentTimeMillis); 0 before. */
    public long getInitTime() {
        return initTime;
    }

    /** Initializes the SDK; once it is ready the callback loads the ads that waited for it. */
    public void init(Application application, String appId) {
        VivoAdManager.getInstance().init(application, appId);
        initTime = System.currentTimeMillis();
        if (isInitSuccess() && initCallback != null) {
            initCallback.onSuccess();
        }
    }
}
