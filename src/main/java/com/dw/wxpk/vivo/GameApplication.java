package com.dw.wxpk.vivo;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import com.app.registry.ComponentRegistry;
import com.evtelin.events.PluginDispatcher;

import ad.core.base.AdController;
import app.ads.schedule.SettingsServiceImpl;
import analytics.report.SdkBootstrap;
import analytics.report.SdkCore;
import app.analytics.SdkServiceImpl;
import app.config.loader.KvStore;
import app.injection.ServiceRegistry;
import app.injection.listener.AppLifecycleListener;
import app.injection.service.ActivityResultListener;
import app.sdk.api.LifecycleDelegate;

/** The app's process start: the store, the core, then each part's application hook. */
public class GameApplication extends Application implements Configuration.Provider {
    private final AppLifecycleListener analytics = new SdkServiceImpl();
    /** The pay part's components: LifecycleBridge, which hands the steps on to the pay channel. */
    private final ComponentRegistry pay = new ComponentRegistry();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        KvStore.init(this);
        AdController.getInstance().applicationAttachBaseContext(this, base);
        PluginDispatcher.getInstance().applicationAttachBaseContext(this, base);
        analytics.preload();
        analytics.onAttachBaseContext(this, base);
        payLifecycle().onApplicationAttach(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkCore.getSdk().init(this);
        ServiceRegistry.adPacing = new SettingsServiceImpl();
        ServiceRegistry.adPacing.initialize();
        AdController.getInstance().init();
        AdController.getInstance().applicationOnCreate(this);
        LifecycleDelegate social = new LifecycleDelegate();
        social.preload();
        social.initSdk(this);
        SdkBootstrap.register(social);
        PluginDispatcher.getInstance().applicationOnCreate(this);
        ServiceRegistry.analyticsService = PluginDispatcher.getInstance();
        analytics.onApplicationCreate(this);
        analytics.initSdk(this);
        SdkBootstrap.register(analytics);
        PluginDispatcher.getInstance().init(this);
        // its onApplicationCreate (SdkApplication.onCreate) stops at ProcessUtils:94, a hidden
        // service name (README), and would end the process start: it is not called
        SdkBootstrap.register(pay);
    }

    private ActivityResultListener payLifecycle() {
        return (ActivityResultListener) pay.getComponentMap().get(ActivityResultListener.class).get(0);
    }

    /** WorkManager starts on first use with this configuration (DownloadWorker). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
