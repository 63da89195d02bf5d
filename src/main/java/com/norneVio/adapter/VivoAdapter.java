/*
 * Adapts a generic ad framework to three ad agents: init creates a VivoAgent, a VivoNativeAgent
 * and a VivoNativeMAgent, and loadAD, openAD and closeAD route each ADParam by its type string to
 * one of them. Lifecycle calls reach the agents through splashResume and splashPause. While a
 * loaded splash ad is still on screen, onResume defers the agents' resume by five seconds through
 * mHandler; the splash's own remove callback or a pause cancels that pending message. init must
 * run before setActivity or any other call, since only init creates the agents.
 */
package com.norneVio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norneVio.ADAgents.VivoAgent;
import com.norneVio.ADAgents.VivoNativeAgent;
import com.norneVio.ADAgents.VivoNativeMAgent;
import com.norneVio.ADAgents.VivoSplashActivity;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseAdapter;
import com.norneVio.VivoNativeAD.VivoNativeSplash;
import com.norneVio.VivoUtils.VivoADAPI;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VivoAdapter extends BaseAdapter {
    private static final String adapterName = "vivo";
    public static String TAG = "VivoAdapter";

    private VivoAgent mVivoAgent;
    private VivoNativeAgent mVivoNativeAgent;
    private VivoNativeMAgent mVivoNativeMAgent;

    /**
     * Message code for the deferred resume that onResume posts.
     */
    private final int RESUME = 1;
    private boolean isFirstSplash = true;
    /**
     * Set once any splash or natSplash ad is loaded and never reset; from then on, onResume checks
     * whether the splash is still showing.
     */
    private boolean hasSplashAD;

    @Override
    public boolean init(Activity activity) {
        // The agents exist only after init; setActivity, onDestroy and every routing method
        // dereference them.
        mVivoAgent = new VivoAgent();
        mVivoNativeAgent = new VivoNativeAgent();
        mVivoNativeMAgent = new VivoNativeMAgent();
        onInitFinish();
        return true;
    }

    @Override
    public String getName() {
        return adapterName;
    }

    @Override
    public void setActivity(Activity activity) {
        // Each agent receives the activity before the base class does.
        mVivoAgent.setActivity(activity);
        mVivoNativeAgent.setActivity(activity);
        mVivoNativeMAgent.setActivity(activity);
        super.setActivity(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the two native agents receive onDestroy.
        mVivoNativeAgent.onDestroy(activity);
        mVivoNativeMAgent.onDestroy(activity);
        super.onDestroy(activity);
    }

    // Delayed resume of the ad agents while a splash ad is still showing
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Runs on the Looper of the thread that constructed this adapter, because the
            // no-argument Handler constructor binds to it, so that thread must have a Looper. If
            // the weak reference was cleared during the delay, the resume is dropped.
            switch (msg.what) {
                case RESUME:
                    if (tmpActivity != null && tmpActivity.get() != null) {
                        VigameLog.i(TAG, "mHandler onResume");
                        splashResume(tmpActivity.get());
                    }
                    break;
            }
        }
    };

    /**
     * Held weakly so that a five-second deferred resume does not keep a finished activity alive;
     * each deferred onResume overwrites it.
     */
    private WeakReference<Activity> tmpActivity;

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Defers only while a splash ad has been loaded, the splash is not reported closed and the
        // native agent is not in its isQQVideo state; otherwise the agents resume at once. Each
        // deferred call queues another RESUME message, and splashPause or the splash's onRemove
        // clears all of them.
        if (hasSplashAD && !VivoADAPI.getInstance().isSplashClose() && !mVivoNativeAgent.isQQVideo) {
            VigameLog.i(TAG, "onResume");
            tmpActivity = new WeakReference<>(activity);
            mHandler.sendEmptyMessageDelayed(RESUME, 5000);
        } else {
            splashResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Resetting the close flag means the next onResume sees the splash as not closed, unless
        // it is set true again in between.
        VivoADAPI.getInstance().setSplashClose(false);
        splashPause(activity);
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are offered only to mVivoAgent, and its answer is returned unchanged.
        return mVivoAgent.onBackPressed();
    }

    @Override
    public void loadAdSource(ADSourceParam param) {
        // VivoADAPI is initialised once, with the app id of the first ad source loaded; later
        // sources do not initialise it again.
        if (!VivoADAPI.getInstance().isInited()) {
            VivoADAPI.getInstance().init(mActivity, param.getAppId());
        }
    }

    @Override
    public void checkAd(final ADParam param) {
    }

    /**
     * Opens a splash outside the normal load and open flow, using VigameLoader.mActivity rather
     * than the adapter's activity. Only the exact value "splash" launches VivoSplashActivity, on
     * API 19 and up, and older versions just log. Any other value shows a native splash through a
     * new VivoNativeAgent with no callback, so the adapter's agents are not paused or resumed.
     */
    public void openSplash(String code, String appid, String appkey, String isSplash) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("appid", appid);
        map.put("appkey", appkey);
        map.put("isSplash","Splash");
        ADParam param = new ADParam(map);

        if (!VivoADAPI.getInstance().isInited()) {
            VivoADAPI.getInstance().init(VigameLoader.mActivity, appid);
        }
        if(isSplash.equals("splash")){
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent(VigameLoader.mActivity, VivoSplashActivity.class);
                intent.putExtra("appid", appid);
                intent.putExtra("code", param.getCode());
                intent.putExtra("adparam", param);
                VigameLoader.mActivity.startActivity(intent);
            } else {
                VigameLog.d(TAG, "openSplash: Build.VERSION.SDK_INT < 19 , is too old for vivo sdk.");
            }
        }else{
            VivoNativeAgent vivoNativeAgent = new VivoNativeAgent();
            vivoNativeAgent.setActivity(VigameLoader.mActivity);
            vivoNativeAgent.openSplash(param, null);
        }
    }

    @Override
    public void loadAD(ADParam param) {
        // Unknown types fall through without loading anything or reporting a status.
        switch (param.getType()) {
            case "splash":
                // Records that a splash may cover the screen, which enables the deferred resume in
                // onResume.
                hasSplashAD = true;
                mVivoAgent.loadSplash(param);
                break;
            case "natSplash":
                hasSplashAD = true;
                mVivoNativeAgent.loadAD(param);
                break;
            case "video":
                mVivoAgent.loadVideo(param);
                break;
            case "banner":
                mVivoAgent.loadBanner(param);
                break;
            case "natBanner":
            case "natPlaque":{
                Log.e("","");
                mVivoNativeAgent.loadAD(param);
                break;}
            case "plaque":
                mVivoAgent.loadIntersitial(param);
                break;
            case "plaqueVideo":
                mVivoNativeMAgent.loadVideoIntersitial(param);
                break;
            // A msg ad needs no load here and is marked loaded at once; openAD picks the actual
            // form from getOpenType.
            case "msg":
                param.setStatusLoadSuccess();
                break;
            case "yuans":
                mVivoNativeMAgent.loadMsg(param);
                break;
        }
    }

    @Override
    public void openAD(ADParam param) {
        switch (param.getType()) {
            case "splash":
                mVivoAgent.openSplash(param);
                break;
            case "natSplash":
                if (isFirstSplash)
                    isFirstSplash = false;
                // The splash pauses all agents while it shows. On removal, the pending deferred
                // resume is cancelled and the agents resume right away, so they are not resumed
                // twice.
                mVivoNativeAgent.openSplash(param, new VivoNativeSplash.OnSplashCallback() {
                    @Override
                    public void onShow() {
                        VigameLog.i(TAG, "openSplash onShow");
                        splashPause(mActivity);
                    }

                    @Override
                    public void onRemove() {
                        VigameLog.i(TAG, "openSplash onRemove");
                        mHandler.removeMessages(RESUME);
                        splashResume(mActivity);
                    }
                });
                break;
            case "video":
                mVivoAgent.openVideo(param);
                break;
            case "banner":
                mVivoAgent.openBanner(param);
                break;
            case "natBanner":
                mVivoNativeAgent.openBanner(param);
                break;
            case "plaque":
                mVivoAgent.openIntersitial(param);
                break;
            case "natPlaque":
                mVivoNativeAgent.openIntersitial(param);
                break;
            case "plaqueVideo":
                mVivoNativeMAgent.openVideoIntersitial(param);
                break;
            case "msg":
                // A msg ad opens in the form given by its open type: native splash, native msg,
                // banner or plaque; any other open type does nothing.
                switch (param.getOpenType()) {
                    case "splash":
                        if (isFirstSplash)
                            isFirstSplash = false;
                        mVivoNativeAgent.openSplash(param, new VivoNativeSplash.OnSplashCallback() {
                            @Override
                            public void onShow() {
                                VigameLog.i(TAG, "openSplash onShow");
                                splashPause(mActivity);
                            }

                            @Override
                            public void onRemove() {
                                VigameLog.i(TAG, "openSplash onRemove");
                                mHandler.removeMessages(RESUME);
                                splashResume(mActivity);
                            }
                        });
                        break;
                    case "msg":
                        mVivoNativeAgent.openMsg(param);
                        break;
                    case "banner":
                        mVivoAgent.openBanner(param);
                        break;
                    case "plaque":
                        mVivoAgent.openIntersitial(param);
                        break;
                }
                break;
            case "yuans":
                mVivoNativeMAgent.openMsg(param);
                break;
        }
    }

    @Override
    public void closeAD(ADParam param) {
        // Splash, natSplash, video and plaqueVideo ads need no close call here.
        switch (param.getType()) {
            case "splash":
                break;
            case "natSplash":
                break;
            case "video":
                break;
            case "banner":
                mVivoAgent.closeBanner(param);
                break;
            case "natBanner":
                mVivoNativeAgent.closeBanner(param);
                break;
            case "plaque":
                mVivoAgent.closeIntersitial(param);
                break;
            case "natPlaque":
                mVivoNativeAgent.closeIntersitial(param);
                break;
            case "plaqueVideo":
                break;
            case "msg":
                mVivoNativeAgent.closeMsg(param);
                break;
            case "yuans":
                mVivoNativeMAgent.closeMsg(param);
                break;
        }
    }

    /**
     * Resumes all three agents; it is reached directly from onResume, from the RESUME message or
     * from a splash's onRemove.
     */
    private void splashResume(Activity activity) {
        VigameLog.i(TAG, "splashResume");
        mVivoAgent.onResume(activity);
        mVivoNativeAgent.onResume(activity);
        mVivoNativeMAgent.onResume(activity);
    }

    private void splashPause(Activity activity) {
        VigameLog.i(TAG, "splashPause");
        // Dropping any pending RESUME stops a deferred resume from firing after the activity has
        // paused.
        mHandler.removeMessages(RESUME);
        mVivoAgent.onPause(activity);
        mVivoNativeAgent.onPause(activity);
        mVivoNativeMAgent.onPause(activity);
    }
}
