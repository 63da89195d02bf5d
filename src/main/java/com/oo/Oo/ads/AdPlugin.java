/*
 * Vivo-backed ad platform that hands ad loading, opening and closing to the AdManager singleton.
 * It also keeps process-wide static state that other code can read. Lifecycle observers set by
 * applicationOnCreate track whether the app is in the background and hold weak references to the
 * SDK's reward and interstitial activities. loadAdSource starts the SDK and reads the x5Open and
 * x6Open switches at once. It reads them again whenever a DEFAULT event arrives. Seven seconds
 * after it is called, it also fills the rate and option integers from the config's extra JSON.
 */
package com.oo.Oo.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.vivo.mobilead.unified.interstitial.InterstitialVideoActivity;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;

import java.lang.ref.WeakReference;

import sdk.ads.vivo.agent.AdManager;
import ad.core.base.AdConfig2;
import ad.core.base.AdHost;
import ad.core.base.AdItem;
import ad.core.base.BaseAdPlatform;
import analytics.report.BannerAgent;
import analytics.report.EventType;
import analytics.report.SdkCore;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.config2.RemoteConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdPlugin extends BaseAdPlatform {
    /**
     * Weak references let the ad activities be garbage collected after they are destroyed. Readers
     * must handle both a null reference and a cleared one.
     */
    public static WeakReference<Activity> rewardActivity;
    public static WeakReference<Activity> plaqueActivity;
    /**
     * These are static and shared across instances. They hold defaults until loadAdSource or its
     * delayed task overwrites them.
     */
    public static boolean x5Open = false, x6Open = false, ts_o = false, tc_o = false;
    public static boolean isInBackground = false, isAcBackOpen;
    public final static String adapterName = StringDecryptor.decrypt2(new byte[]{}, 81);
    public static int x5_rate = 0, x6_rate = 0, pf_o = 0, pc_o, vf_o = 0;
    public static final String TAG = StringDecoder.decode(new byte[]{}, 10);

    /**
     * Per instance, unlike the static flags, so a second AdPlugin object would initialise
     * AdManager again.
     */
    public boolean hasInit = false;

    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
        // ON_RESUME and ON_PAUSE of the whole process drive isInBackground. Switching between two
        // activities of the app does not change it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                {
                    if (event.equals(Lifecycle.Event.ON_RESUME)) {
                        isInBackground = false;
                    } else if (event.equals(Lifecycle.Event.ON_PAUSE)) {
                        isInBackground = true;
                    }
                }
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Only the most recently created reward or interstitial activity is kept. Each new
                // one replaces the reference.
                if (activity instanceof InterstitialVideoActivity) {
                    plaqueActivity = new WeakReference<>(activity);
                } else if (activity instanceof RewardVideoActivity) {
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 62), StringDecryptor.decrypt2(new byte[]{}, 248));
                    rewardActivity = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Pausing an activity whose simple name matches also marks the app as
                // backgrounded. It stays true until the next process-level ON_RESUME.
                if (activity.getClass().getSimpleName().equals(StringDecoder.decode(new byte[]{}, 159))) {
                    isInBackground = true;
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 43), StringDecryptor.decrypt2(new byte[]{}, 226) + isInBackground);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }


    @Override
    public void loadAdSource(AdConfig2 config) {
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 49), StringDecryptor.decrypt2(new byte[]{}, 77));
        AdManager.getInstance().initSDK(config);
        // Each switch is true only when the remote value equals the expected string exactly. These
        // values can be stale until the DEFAULT event below refreshes them.
        x5Open = RemoteConfig.getConfigValue(StringDecryptor.decrypt2(new byte[]{}, 108)).equals(StringDecryptor.decrypt2(new byte[]{}, 241));
        x6Open = RemoteConfig.getConfigValue(StringDecryptor.decrypt2(new byte[]{}, 181)).equals(StringDecoder.decode(new byte[]{}, 202));
        SdkCore.getSdk().addListener(new SdkCore.EventListener() {
            @Override
            public void onEvent(BannerAgent agent, EventType eventType) {
                // Both the agent and the event type must be DEFAULT. Any other event leaves the
                // switches unchanged.
                if (BannerAgent.DEFAULT == agent && EventType.DEFAULT == eventType) {
                    x5Open =  RemoteConfig.getConfigValue(StringDecoder.decode(new byte[]{}, 129)).equals(StringDecoder.decode(new byte[]{}, 156));
                    x6Open = RemoteConfig.getConfigValue(StringDecryptor.decrypt2(new byte[]{}, 45)).equals(StringDecoder.decode(new byte[]{}, 79));
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 139), (x5Open ? StringDecryptor.decrypt2(new byte[]{}, 64) : StringDecryptor.decrypt2(new byte[]{}, 43)));
                }
            }
        });
        // The task runs on the main thread 7000 ms after loadAdSource. Until then the rate fields
        // keep their previous values, which are 0 on first use.
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteConfig con = SdkCore.getSdk().getConfig();
                // If there is no config yet, the task returns and does not retry, so the fields
                // keep their old values.
                if (con == null)
                    return;
                String extraJson = con.getExtraValue();
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 36) + extraJson);
                // An empty or null extra string skips parsing entirely.
                if (!TextUtils.isEmpty(extraJson)) {
                    try {
                        JSONObject json = new JSONObject(extraJson);
                        // optInt returns 0 for a missing key or a non-numeric value. An absent
                        // rate therefore resets the field to 0.
                        x5_rate = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 135));
                        x6_rate = json.optInt(StringDecoder.decode(new byte[]{}, 151));
                        pf_o = json.optInt(StringDecoder.decode(new byte[]{}, 45));
                        pc_o = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 68));
                        vf_o = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 225));
                        // Any non-zero integer becomes true. For example, a value of 2 gives true,
                        // while 0 or a missing key gives false.
                        ts_o = json.optInt(StringDecoder.decode(new byte[]{}, 237), 0) == 0 ? false : true;
                        tc_o = json.optInt(StringDecoder.decode(new byte[]{}, 56), 0) == 0 ? false : true;
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 237), pc_o == 1 ? StringDecryptor.decrypt2(new byte[]{}, 21) : StringDecryptor.decrypt2(new byte[]{}, 239));
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 133), StringDecoder.decode(new byte[]{}, 67) + pf_o);
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 191) + vf_o);
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 252), StringDecryptor.decrypt2(new byte[]{}, 127) + ts_o);
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 98), StringDecoder.decode(new byte[]{}, 71) + tc_o);
                        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 141), StringDecryptor.decrypt2(new byte[]{}, 139) + x5_rate + StringDecryptor.decrypt2(new byte[]{}, 24) + x6_rate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, 7000);
    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[]{}, 61);
    }

    @Override
    public boolean init(Activity appCompatActivity) {
        super.init(appCompatActivity);
        // AdManager.init runs once per instance. super.init still runs on every call.
        if (!hasInit) {
            AdManager.getInstance().init();
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 247));
            hasInit = true;
        }
        // Always reports success, whether this call initialised the SDK or not.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The result is whatever AdManager returns for the back key.
        return AdManager.getInstance().onBackPressed();
    }

    @Override
    public void openSplash(String splashPlacement, String bannerPlacement, String videoPlacement, String stripePlacement) {
        AdManager.getInstance().openSplash(splashPlacement, bannerPlacement, videoPlacement, stripePlacement);
    }

    /**
     * This overload is not part of the base class, so callers need an AdPlugin reference to use
     * it.
     */
    public void openSplash(AdItem slot, String winValue) {
        AdManager.getInstance().openSplash(slot, winValue);
    }

    @Override
    public void loadAD(AdItem slot) {
        AdManager.getInstance().loadAD(slot);
    }

    /**
     * A no-op, so checks requested through the base class have no effect here.
     */
    @Override
    public void checkAD(AdItem slot) {
    }

    @Override
    public void clearTimeOutAd(AdItem slot) {
        AdManager.getInstance().clearTimeOutAd(slot);
    }

    @Override
    public void openAD(AdItem slot, AdHost host) {
        AdManager.getInstance().openAD(slot, host);
    }

    @Override
    public void closeAD(AdItem slot) {
        AdManager.getInstance().closeAD(slot);
    }
}
