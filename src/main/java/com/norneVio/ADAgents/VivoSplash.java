/*
 * Shows an in-app hot-splash ad and reports what happened to it. openSplash records the callback,
 * initializes VivoADAPI once, arms a 6-second fallback and requests the ad on the UI thread.
 * Without an app id and a non-empty position id it tears the splash down at once. The instance is
 * its own SDK listener, so results arrive in the on* methods, which update ADParam, report through
 * ADManager.onADTJ and add a delivered view under the "splash" key. Dismissal, click, no-fill and
 * the timeout all end in removeSplash, which cancels the timer, marks the parameter closed, closes
 * the "splash" ad and calls onRemove.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.VivoUtils.VivoADAPI;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.hot.HotSplashAdListener;
import com.vivo.mobilead.splash.hot.HotSplashAdParams;
import com.vivo.mobilead.splash.hot.VivoHotSplashAd;

public class VivoSplash implements HotSplashAdListener {
    private static final String TAG = "VivoSplash";
    OnSplashCallback mOnSplashCallback;
    /**
     * Only the five-argument openSplash sets this, so a direct call to the four-argument overload
     * can still carry a parameter stored by an earlier call.
     */
    private ADParam mADParam = null;
    /**
     * Its message 1 is the 6-second timeout; removeSplash clears it so a finished splash is not
     * torn down a second time by the timer.
     */
    private Handler timer = null;
    private VivoHotSplashAd vivoSplashAd;

    public interface OnSplashCallback {
        void onRemove();
        void onShow();
    }

    /**
     * Stores the parameter before delegating so every callback fired during the load already sees
     * it.
     */
    public void openSplash(String charge, String appId, String bannerPosId, ADParam adParam, OnSplashCallback onSplashCallback) {
        VigameLog.i(TAG, "openSplash - adparam=" + adParam.toString());
        mADParam = adParam;
        openSplash(charge, appId, bannerPosId, onSplashCallback);
    }

    public void openSplash(String charge, String appId, String bannerPosId, OnSplashCallback onSplashCallback) {
        VigameLog.i(TAG, "openSplash - id = " + charge + " appId = " + appId + "  appKey = " + bannerPosId);

        mOnSplashCallback = onSplashCallback;

        if (appId != null && !VivoADAPI.getInstance().isInited()) {
            VivoADAPI.getInstance().init(VigameLoader.mActivity, appId);
        }
        // The no-argument Handler binds to the calling thread's Looper, so openSplash must run on
        // a thread that has one, normally the main thread.
        timer = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                removeSplash();
            }
        };
        // If nothing reaches removeSplash within 6000 ms, the splash is removed anyway; this also
        // covers loads that end in fetchSplashAD without any callback. onADPresent does not cancel
        // it, so a showing ad is still removed at the 6-second mark unless a dismissal or click
        // came first.
        timer.sendEmptyMessageDelayed(1, 6000);
        // charge serves as the ad position id; bannerPosId is only logged.
        if (appId != null && charge != null && charge.length() > 0) {
            fetchSplashAD(VigameLoader.mActivity, charge, this);
        } else {
            removeSplash();
        }
    }

    private void removeSplash() {
        VigameLog.i(TAG, "removeSplash");

        if (timer != null) {
            timer.removeMessages(1);
        }

        if (mADParam != null) {
            mADParam.setStatusClosed();
        }

        ADManager.getInstance().closeAd("splash");

        if (mOnSplashCallback != null) {
            mOnSplashCallback.onRemove();
        }
    }

    private void fetchSplashAD(final Activity activity, String posId, HotSplashAdListener HotSplashAdListener) {

        VigameLog.i(TAG, "fetchSplashAD,posId=" + posId);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //设置请求参数
                HotSplashAdParams.Builder builder = new HotSplashAdParams.Builder();
                //设置超时时间
                builder.setFetchTimeout(3000);
                //获取当前app的包信息
                try {
                    PackageInfo packageInfo = VigameLoader.mActivity.getPackageManager().getPackageInfo
                            (VigameLoader.mActivity.getPackageName(), 0);
                    //获取到app的名称
                    int labelRid = packageInfo.applicationInfo.labelRes;
                    String appName = VigameLoader.mActivity.getResources().getString(labelRid);
                    //设置自定义的app名称
                    builder.setAppTitle(appName);
                    //设置自定义的APP信息
                    String appVersionName = packageInfo.versionName;
                    builder.setAppDesc(appVersionName);
                    Thread.sleep(150);

                    vivoSplashAd = new VivoHotSplashAd(activity, builder.build(), HotSplashAdListener);
                    vivoSplashAd.loadAd();

                } catch (PackageManager.NameNotFoundException e) {
                    // When the package lookup fails, no ad is created and no listener call
                    // follows, so only the 6-second timer ends the splash.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onADDismissed() {
        VigameLog.d(TAG, "onADDismissed");
        removeSplash();
    }

    @Override
    public void onNoAD(AdError adError) {
        VigameLog.d(TAG, "onNoAD:" + adError.getErrorMsg());

        if (mADParam != null) {
            mADParam.openFail();
        }

        ADManager.getInstance().onADTJ(mADParam, 0, 0);

        removeSplash();
    }

    @Override
    public void onADPresent() {
        VigameLog.d(TAG, "onADPresent");

        // Reports the show before marking success, then tells the caller through onShow; nothing
        // here removes the splash.
        ADManager.getInstance().onADTJ(mADParam, 1, 1);

        if (mADParam != null) {
            mADParam.openSuccess();
        }
        if (mOnSplashCallback != null) {
            mOnSplashCallback.onShow();
        }
    }

    @Override
    public void onADClicked() {
        VigameLog.d(TAG, "onADClicked");

        ADManager.getInstance().onADTJ(mADParam, 2, 1);

        if (mADParam != null) {
            mADParam.onClicked();
        }

        removeSplash();
    }

    /**
     * A non-null view is handed to ADManager for display; a null view counts as a failed open but
     * does not call removeSplash, leaving the timeout to close it.
     */
    @Override
    public void onHotSplashSuccess(View view) {
        if (view != null) {

            ADManager.getInstance().onADTJ(mADParam, 0, 1);

            ADManager.getInstance().addView("splash", view);
        } else {

            if (mADParam != null) {
                mADParam.openFail();
            }

            ADManager.getInstance().onADTJ(mADParam, 0, 0);
        }
    }

}
