package com.dw.wxpk.vivo;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import com.evtelin.events.PluginDispatcher;

import ad.core.base.AdController;
import app.ads.schedule.SettingsServiceImpl;
import analytics.report.SdkBootstrap;
import analytics.report.SdkCore;
import app.analytics.SdkServiceImpl;
import app.config.loader.KvStore;
import app.injection.ServiceRegistry;
import app.injection.listener.AppLifecycleListener;
import app.sdk.api.LifecycleDelegate;

/** The app's process start: the store, the core, then each part's application hook. */
public class GameApplication extends Application implements Configuration.Provider {
    private final AppLifecycleListener analytics = new SdkServiceImpl();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        KvStore.init(this);
        AdController.getInstance().applicationAttachBaseContext(this, base);
        PluginDispatcher.getInstance().applicationAttachBaseContext(this, base);
        analytics.preload();
        analytics.onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkCore.getSdk().init(this);
        ServiceRegistry.audioPlayer = new SettingsServiceImpl();
        ServiceRegistry.audioPlayer.initialize();
        AdController.getInstance().init();
        AdController.getInstance().applicationOnCreate(this);
        LifecycleDelegate social = new LifecycleDelegate();
        social.preload();
        social.initSdk(this);
        SdkBootstrap.register(social);
        PluginDispatcher.getInstance().applicationOnCreate(this);
        ServiceRegistry.deviceInfo = PluginDispatcher.getInstance();
        analytics.onApplicationCreate(this);
        analytics.initSdk(this);
        SdkBootstrap.register(analytics);
        PluginDispatcher.getInstance().init(this);
    }

    /** WorkManager starts on first use with this configuration (DownloadWorker). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
