/*
 * Acts as the single entry point that routes ad requests to seven per-format controllers, choosing
 * the controller by comparing the item's type string against decoded constants. init() must run
 * first: it builds the controllers, forwards the current activity's pause, resume and destroy
 * events, and registers a callback on VivoAdInitializer. Until that initializer reports success,
 * loadAD queues items in adParamMap and openSplash keeps one pending splash in splashParam. The
 * success callback then replays the pending splash first and every queued item after it, then
 * empties both.
 */
package sdk.ads.vivo.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import ad.agent.BannerAdHelper;
import ad.agent.FloatIconAdManager;
import ad.agent.InterstitialAdController;
import ad.agent.NativeAdManager;
import ad.agent.RewardAdController;
import ad.agent.SplashAdController;
import ad.agent.SplashAdLoader;
import ad.core.base.AdConfig2;
import ad.core.base.AdHost;
import ad.core.base.AdItem;
import app.config.loader.Logger;
import analytics.report.SdkCore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.ads.vivo.VivoAdInitializer;

/**
 * 供媒体接入的对外接口类
 */
public class AdManager{
    /**
     * Prefix joined to every log message below so this class's entries can be told apart.
     */
    public static String TAG = StringDecoder.decode(new byte[]{}, 100);

    private final int RESUME = 1;
    /**
     * Holds at most one splash waiting for SDK init; a later openSplash before success replaces
     * it. onSuccess loads it and sets it back to null.
     */
    private AdItem splashParam;
    private boolean isFirstSplash = true;
    private static AdManager mInstance;
    //所有广告实现
    private SplashAdController mSplashController;
    private BannerAdHelper mBannerHelper;
    private NativeAdManager mNativeAdManager;
    private FloatIconAdManager mFloatIconManager;
    private SplashAdLoader mSplashLoader;
    private InterstitialAdController mInterstitialController;
    private RewardAdController mRewardController;
    /**
     * Items waiting for SDK init, keyed by ad id, so a second item with the same id replaces the
     * first rather than loading twice.
     */
    private Map<String, AdItem> adParamMap = new HashMap<>();
    public AdManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object after that.
     */
    public static AdManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdManager();
        }
        return mInstance;
    }

    /**
     * Hands the same item to all seven controllers and lets each drop its own stale copy. The
     * controller fields are null until init() runs, so calling this earlier throws
     * NullPointerException.
     */
    public void clearTimeOutAd(AdItem vivoAdParam) {
        mBannerHelper.clearTimeOutAd(vivoAdParam);
        mSplashLoader.clearTimeOutAd(vivoAdParam);
        mNativeAdManager.clearTimeOutAd(vivoAdParam);
        mSplashController.clearTimeOutAd(vivoAdParam);
        mFloatIconManager.clearTimeOutAd(vivoAdParam);
        mInterstitialController.removeTimeOutAd(vivoAdParam);
        mRewardController.removeAd(vivoAdParam);
    }

    /**
     * 根据type关闭广告
     */
    public void closeAD(final AdItem vivoAdItem) {
        // The type must be non-null, because each check calls equals on it; a type matching no
        // branch closes nothing.
        String type = vivoAdItem.getType();
        Log.i(StringDecoder.decode(new byte[]{}, 69), TAG + StringDecoder.decode(new byte[]{}, 102) + type + StringDecoder.decode(new byte[]{}, 123) + vivoAdItem.getLabel());
        if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 204))) {
            mBannerHelper.closeBanner(vivoAdItem);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 162))
                || type.equals(StringDecryptor.decrypt2(new byte[]{}, 5))) {
            mInterstitialController.closeAd(vivoAdItem);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 140))) {
            mRewardController.closeAd(vivoAdItem);
        } else if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 128))) {
            mFloatIconManager.closeIconAd(vivoAdItem);
        }

    }

    public boolean init() {
        mBannerHelper = new BannerAdHelper();
        mNativeAdManager = new NativeAdManager();
        mSplashController = new SplashAdController();
        mFloatIconManager = new FloatIconAdManager();
        mSplashLoader = new SplashAdLoader();
        mInterstitialController = new InterstitialAdController();
        mRewardController = new RewardAdController();
        // Only the activity that SdkCore reports as current, compared by identity, drives onPause,
        // onResume and onDestroy here; events from other activities are ignored.
        SdkCore.getSdk().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (SdkCore.getSdk().getActivity() == activity) {
                    onPause();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (SdkCore.getSdk().getActivity() == activity) {
                    onResume();
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (SdkCore.getSdk().getActivity() == activity) {
                    onDestroy();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }
        });

        // Replays requests that arrived before the SDK was ready. The pending splash goes first,
        // through the same loader-or-controller choice that openSplash(AdItem, String) uses. Each
        // queued item then goes back through loadAD, which now passes its init check and
        // dispatches it. The map is cleared afterwards so nothing is replayed twice.
        VivoAdInitializer.getInstance().setInitCallback(new VivoAdInitializer.InitCallback2() {
            @Override
            public void onSuccess() {
                //初始化成功后加载所有待加载广告
                if (splashParam != null) {
                    if (TextUtils.equals(splashParam.getType(), StringDecryptor.decrypt2(new byte[]{}, 38))) {
                        mSplashLoader.loadSplash(splashParam.getAdId(), splashParam, null);
                    } else {
                        mSplashController.loadMsg(splashParam);
                    }
                    splashParam = null;
                }
                for (Map.Entry<String, AdItem> itemEntry : adParamMap.entrySet()) {
                    AdItem ad = itemEntry.getValue();
                    if (ad != null) {
                        loadAD(ad);
                    }
                }
                adParamMap.clear();
            }
        });
        return true;
    }


    //传入配置，初始化sdk
    public void initSDK(AdConfig2 config) {
        // Starts init only while it has not yet succeeded, so repeated calls after success do
        // nothing; the app id comes from the config.
        if(!VivoAdInitializer.getInstance().isInitSuccess()) {
            String appid = config.getAppId();
            VivoAdInitializer.getInstance().init(ad.core.base.AdManager.getManager().getApplication(), appid);
        }
    }

    /**
     * 根据type加载广告，SDK未初始化时先缓存，初始化成功后再加载
     */
    public void loadAD(AdItem vivoAdItem) {
        // A null item is dropped without logging or queuing.
        if (vivoAdItem == null) {
            return;
        }
        // Before init succeeds the item is only stored; the init success callback set in init()
        // loads it later.
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            Log.i(StringDecoder.decode(new byte[]{}, 167), TAG + StringDecryptor.decrypt2(new byte[]{}, 136) + vivoAdItem.getType());
            adParamMap.put(vivoAdItem.getAdId(),vivoAdItem);
            return;
        }
        String type = vivoAdItem.getType();
        Log.i(StringDecoder.decode(new byte[]{}, 36), TAG + StringDecryptor.decrypt2(new byte[]{}, 100) + type);
        // This type needs no controller: the item is marked loaded and its listeners told at once.
        if (type.equals(StringDecoder.decode(new byte[]{}, 6))) {
            vivoAdItem.setLoaded();
            vivoAdItem.notifyLoaded();
        } else if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 122))) {
            mBannerHelper.loadBanner(vivoAdItem);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 22))
                || type.equals(StringDecryptor.decrypt2(new byte[]{}, 187))
                || type.equals(StringDecryptor.decrypt2(new byte[]{}, 39))) {
            mNativeAdManager.loadAD(vivoAdItem);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 179))
                || type.equals(StringDecryptor.decrypt2(new byte[]{}, 248))) {
            mSplashController.loadMsg(vivoAdItem);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 230))
                || type.equals(StringDecoder.decode(new byte[]{}, 219))) {
            mInterstitialController.loadAd(vivoAdItem);
        } else if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 189))) {
            mRewardController.loadAd(vivoAdItem);
        } else if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 26))) {
            mFloatIconManager.loadIconAD(vivoAdItem);
        }

    }

    /**
     * The result comes only from the reward controller; no other ad type changes it.
     */
    public boolean onBackPressed() {
        return mRewardController.isRewardAvailable();
    }

    /**
     * Only the native and float-icon managers get a destroy call here.
     */
    public void onDestroy() {
        mNativeAdManager.onDestroy();
        mFloatIconManager.onDestroy();
    }

    /**
     * Pause and resume go to the reward, splash-loader, native and splash controllers; banner,
     * interstitial and float-icon are not told.
     */
    public void onPause() {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 200), TAG + StringDecoder.decode(new byte[]{}, 177));
        mRewardController.onPause();
        mSplashLoader.onPause();
        mNativeAdManager.onPause();
        mSplashController.onPause();
    }

    public void onResume() {
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 172), TAG + StringDecryptor.decrypt2(new byte[]{}, 209));
        mRewardController.onResume();
        mSplashLoader.onResume();
        mNativeAdManager.onResume();
        mSplashController.onResume();
    }


    /**
     * 根据type展示广告
     */
    public void openAD(AdItem vivoAdItem, AdHost mRootView) {
        String type = vivoAdItem.getType();
        Log.i(StringDecoder.decode(new byte[]{}, 225), TAG + StringDecryptor.decrypt2(new byte[]{}, 230) + type + StringDecryptor.decrypt2(new byte[]{}, 131) + vivoAdItem.getLabel());
        if (type.equals(StringDecoder.decode(new byte[]{}, 63))) {
            mSplashLoader.loadSplash(vivoAdItem.getAdId(), vivoAdItem, mRootView);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 162))) {
            mSplashController.openSplash(vivoAdItem, mRootView);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 124))) {
            mBannerHelper.openBanner(vivoAdItem, mRootView);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 90))
                || type.equals(StringDecryptor.decrypt2(new byte[]{}, 18))) {
            mInterstitialController.openAd(vivoAdItem, mRootView);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 96))) {
            mRewardController.showAd(vivoAdItem, mRootView);
        } else if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 251))) {
            mFloatIconManager.openIconAd(vivoAdItem, mRootView);
        }
    }

    /**
     * When init has not succeeded, the item becomes the pending splash, gets one extra parameter,
     * and init starts with the item's own app id; the success callback finishes the load. Once
     * init has succeeded it loads at once through the loader or the controller, chosen by type.
     */
    public void openSplash(AdItem adItem, String fromHost) {
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            splashParam = adItem;
            adItem.putParam(StringDecoder.decode(new byte[]{}, 135), StringDecryptor.decrypt2(new byte[]{}, 67));
            VivoAdInitializer.getInstance().init(ad.core.base.AdManager.getManager().getApplication(), adItem.getAppId());
        } else if (TextUtils.equals(adItem.getType(), StringDecryptor.decrypt2(new byte[]{}, 38))) {
            mSplashLoader.loadSplash(adItem.getAdId(), adItem, null);
        } else {
            mSplashController.loadMsg(adItem);
        }
    }


    public void openSplash(String adId, String appId, String logo, String type) {
        // Four entries come from the arguments and two are fixed values, so an item built here
        // carries the same keys as one passed in from the caller.
        HashMap<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(new byte[]{}, 7), adId);
        map.put(StringDecoder.decode(new byte[]{}, 176), appId);
        map.put(StringDecoder.decode(new byte[]{}, 1), logo);
        map.put(StringDecoder.decode(new byte[]{}, 227), type);
        map.put(StringDecryptor.decrypt2(new byte[]{}, 115), StringDecryptor.decrypt2(new byte[]{}, 168));
        map.put(StringDecoder.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 165));
        AdItem adItem = new AdItem(map);
        // Unlike loadAD, this returns after starting init with the given app id, and the stored
        // splash is loaded by the success callback.
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            splashParam = adItem;
            VivoAdInitializer.getInstance().init(ad.core.base.AdManager.getManager().getApplication(), appId);
            return;
        }
        // The type must be non-null, because equals is called on it; a matching type goes to the
        // splash loader, any other type to the splash controller.
        if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 70))) {
            mSplashLoader.loadSplash(adId, adItem, null);
        } else {
            // The controller is created here if init() has not run, so this branch works without
            // init(); the loader branch above still needs init().
            if (mSplashController == null) {
                mSplashController = new SplashAdController();
            }
            mSplashController.loadMsg(adItem);
        }
    }


}
