/*
 * Shows a full-screen native splash ad from the vivo SDK inside a VivoNativeAdContainer, which is
 * handed to ADManager under the key "splash". There are two ways in: with an ad already fetched,
 * which is drawn at once, or with a placement id, which loads one ad while the layout stays hidden
 * and a 3-second load timer runs. Once the ad is drawn, a 5-second countdown drives the skip
 * label. Skip, click, no ad, a failed picture and both timeouts all go through closeAD, which
 * cancels the timers, removes the views and calls back the caller.
 */
package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.VivoUtils.VivoADAPI;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

public class VivoNativeSplash {
    private static final String TAG = "VivoNativeSplash";
    /**
     * Static, so it is shared by all instances; initView sets it true and closeAD sets it false.
     */
    public static boolean isAdOpen;

    /**
     * Filled by initSdk only while still empty, so a reused instance keeps the first title and
     * description.
     */
    private String APP_TITLE = "";
    private String APP_DESC = "";
    private ADParam mADParam = null;

    private TextView app_title;
    private TextView app_desc;
    private ImageView app_icon;
    private TextView skipView;
    private ImageView adLogo;
    private VivoNativeAdContainer mVivoNativeAdContainer = null;
    private ViewGroup mRootView;
    OnSplashCallback mOnSplashCallback;
    private VivoNativeAd mNativeAd;
    /**
     * countDownTimer counts down the 5-second display; countDownTimerForLoad closes the splash if
     * no ad arrives within 3 seconds.
     */
    private CountDownTimer countDownTimer, countDownTimerForLoad;

    public interface OnSplashCallback {
        void onRemove();

        void onShow();
    }

    /**
     * The ad data and picture are already available, so the layout is made visible at once and
     * drawn with no SDK load.
     */
    public void openSplash(ADParam adParam, NativeResponse response, Bitmap bitmap, OnSplashCallback onsc) {
        VigameLog.i(TAG, "openSplash - adparam=" + adParam.toString());
        mOnSplashCallback = onsc;
        mADParam = adParam;
        initView(true);
        openByData(response, bitmap);
    }

    /**
     * appKey is only logged; the ad itself comes back later through SplashAdListener.
     */
    public void openSplash(String splashId, String appId, String appKey, OnSplashCallback onsc) {
        VigameLog.i(TAG, "openSplash - id = " + splashId + " appId = " + appId + "  appKey = " + appKey);
        mOnSplashCallback = onsc;
        initView(false);
        // With a null appId the SDK is not initialized here, and VivoADAPI.init also ignores ids
        // shorter than two characters.
        if (appId != null) {
            if (!VivoADAPI.getInstance().isInited()) {
                VivoADAPI.getInstance().init(VigameLoader.mActivity, appId);
            }
        }
        showAd(VigameLoader.mActivity, splashId);
        // close the splash if no ad has been loaded in time
        createTimerForLoad(3000);
        countDownTimerForLoad.start();
    }

    private void initView(boolean isa) {
        VigameLog.i(TAG, "initView ----  ");
        // Reuses a splash layout that is already in the activity; only when none exists is a new
        // one inflated and wrapped in a fresh container.
        mRootView = VigameLoader.mActivity.findViewById(R.id.vivo_splash_layout);
        if (mRootView == null) {
            mRootView = (RelativeLayout) View.inflate(VigameLoader.mActivity, R.layout.activity_splash, null);
            if (!isa) {
                // A layout for an ad that is still loading stays invisible until its picture loads
                // in onLoaded.
                mRootView.setVisibility(View.INVISIBLE);
            }
            mVivoNativeAdContainer = new VivoNativeAdContainer(VigameLoader.mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mVivoNativeAdContainer.addView(mRootView, params);

            ADManager.getInstance().addView("splash", mVivoNativeAdContainer);
        }


        // These views are looked up through the activity rather than through mRootView, so they
        // must already be in the activity's view tree.
        app_title = VigameLoader.mActivity.findViewById(R.id.app_title);
        app_desc = VigameLoader.mActivity.findViewById(R.id.app_desc);
        app_icon = VigameLoader.mActivity.findViewById(R.id.app_icon);
        adLogo = VigameLoader.mActivity.findViewById(R.id.img_logo);
        skipView = VigameLoader.mActivity.findViewById(R.id.skip_view);
        // Skipping passes false, so the caller's ADParam is not marked as failed.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAD(false);
            }
        });
        initSdk();
        isAdOpen = true;
    }

    /**
     * Draws the ad into the layout, starts the 5-second countdown, registers the container with
     * the SDK and reports the open.
     */
    private void openByData(final NativeResponse response, Bitmap bitmap) {
        VigameLog.i(TAG, "openByData ----  ");

        // Stops the load timeout so it cannot close an ad that is now showing.
        if (null != countDownTimerForLoad)
            countDownTimerForLoad.cancel();
        createTimer(5000);
        countDownTimer.start();
        ImageView img_pic = mRootView.findViewById(R.id.img_pic);
        TextView tv_desc = mRootView.findViewById(R.id.tv_desc);
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        img_pic.setImageBitmap(bitmap);
        tv_desc.setText(response.getDesc() != null ? response.getDesc() : "");
        tv_title.setText(response.getTitle() != null ? response.getTitle() : "");
        if (response.getAdLogo() != null) {
            adLogo.setImageBitmap(response.getAdLogo());
        }

        // The container is still null when initView reused an existing layout, so the layout is
        // detached from its old parent and wrapped anew.
        if (mVivoNativeAdContainer == null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            mVivoNativeAdContainer = new VivoNativeAdContainer(VigameLoader.mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mVivoNativeAdContainer.addView(mRootView, params);
            ADManager.getInstance().addView("splash", mVivoNativeAdContainer);
        }
        // Makes sure the layout sits inside the container that is passed to registerView below.
        if (mRootView.getParent() != mVivoNativeAdContainer) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mVivoNativeAdContainer.addView(mRootView, params);
        }
        response.registerView(mVivoNativeAdContainer, null, null);
        if (null != mADParam) {
            mADParam.openSuccess();
        }
        // Reported even when mADParam is null, which is the case on the placement-id path.
        ADManager.getInstance().onADTJ(mADParam, 1, 1);

        if (mOnSplashCallback != null) {
            mOnSplashCallback.onShow();
        }
    }


    /**
     * Receives the result of showAd. A loaded ad is shown only after its icon picture downloads;
     * failures and clicks close the splash.
     */
    class SplashAdListener implements NativeAdListener {
        @Override
        public void onADLoaded(List<NativeResponse> list) {
            VigameLog.i(TAG, "onADLoaded");
            if (null != list && list.size() > 0) {
                // Only the first response is used; any others in the list are ignored.
                final NativeResponse response = list.get(0);
                NormalLoadPictrue npp = new NormalLoadPictrue(VigameLoader.mActivity);
                npp.getPicture(response.getIconUrl(), new NormalLoadPictrue.PicLoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        VigameLog.i(TAG, "onPicLoaded");
                        mRootView.setVisibility(View.VISIBLE);
                        openByData(response, bitmap);
                    }

                    @Override
                    public void onFail() {
                        VigameLog.i(TAG, "onPicLoadFail");
                        // A failed picture closes with false, so openFail is not called here.
                        closeAD(false);
                    }
                });
            } else {
                VigameLog.i(TAG, "NativeResponse List is null");
                ADManager.getInstance().onADTJ(mADParam, 0, 0);
                closeAD(true);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            VigameLog.d(TAG, "onNoAD" + adError.getErrorMsg());
            if (null != mADParam) {
                mADParam.openFail();
            }
            ADManager.getInstance().onADTJ(mADParam, 0, 0);
            // closeAD(true) calls openFail on mADParam again.
            closeAD(true);
        }

        @Override
        public void onClick(NativeResponse response) {
            VigameLog.d(TAG, "onClick");
            if (null != mADParam) {
                mADParam.onClicked();
            }
            ADManager.getInstance().onADTJ(mADParam, 2, 1);
            // A click ends the splash at once, without waiting for the countdown.
            closeAD(false);
        }
    }

    /**
     * Views are removed on a later pass of the container's message queue, while status, callback
     * and ADManager are updated right away.
     */
    private void removeSplash() {
        VigameLog.i(TAG, "removeSplash");
        if (null != mVivoNativeAdContainer) {
            // Posting defers the removal until the current callback has returned.
            mVivoNativeAdContainer.post(new Runnable() {
                @Override
                public void run() {
                    mVivoNativeAdContainer.removeAllViews();
                    ADManager.getInstance().closeAd("splash");
                }
            });
        }

        if (null != mADParam) {
            mADParam.setStatusClosed();
        }
        if (null != mOnSplashCallback) {
            mOnSplashCallback.onRemove();
        }
        // closeAd("splash") is also called by the posted Runnable, so it runs twice for a single
        // close.
        ADManager.getInstance().closeAd("splash");
    }

    private void createTimer(final long millisInFuture) {
        if (null != countDownTimer)
            countDownTimer.cancel();
        // Ticks every 100 ms so the seconds in the label change close to each whole second.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division plus one rounds up, e.g. 4350 ms gives 4 + 1 = 5 and 900 ms
                // gives 0 + 1 = 1, so the label never shows 0.
                skipView.setText("跳过" + (millisUntilFinished / 1000 + 1) + "s");
            }

            @Override
            public void onFinish() {
                // Running out the countdown counts as an automatic close, so openFail is called.
                closeAD(true);
            }
        };
    }

    private void createTimerForLoad(final long millisInFuture) {
        if (null != countDownTimerForLoad)
            countDownTimerForLoad.cancel();
        countDownTimerForLoad = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                VigameLog.d(TAG, "3s load timeout");
                // No ad within 3 seconds counts as an automatic close.
                closeAD(true);
            }
        };
    }

    /**
     * autoClosed is true for timeouts and for no ad, and false for skip, click and a failed
     * picture; only true marks mADParam as failed.
     */
    public void closeAD(boolean autoClosed) {
        VivoNativeAd nativeAd = mNativeAd;
        // Both timers are cancelled first, so a pending onFinish cannot call closeAD a second
        // time.
        if (null != countDownTimerForLoad)
            countDownTimerForLoad.cancel();
        if (null != countDownTimer)
            countDownTimer.cancel();
        if (autoClosed) {
            if (null != mADParam) {
                mADParam.openFail();
            }
        }
        isAdOpen = false;
        removeSplash();
    }

    /**
     * Fills the header with the app's label, its versionName as the description, and its launcher
     * icon.
     */
    private void initSdk() {
        try {
            final PackageManager packageManager = VigameLoader.mActivity.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(VigameLoader.mActivity.getPackageName(), 0);
            final int labelRes = packageInfo.applicationInfo.labelRes;
            if (TextUtils.isEmpty(APP_TITLE)) {
                APP_TITLE = VigameLoader.mActivity.getResources().getString(labelRes);
            }
            if (TextUtils.isEmpty(APP_DESC)) {
                APP_DESC = packageInfo.versionName;
            }
            // 标题
            app_title.setText(APP_TITLE);
            // 说明
            app_desc.setText(APP_DESC);
            // 图标
            Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
            app_icon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the VivoNativeAd in mNativeAd; loadAd is asynchronous and its result arrives in the
     * new SplashAdListener.
     */
    public void showAd(Activity activity, String codeId) {
        SplashAdListener listener = new SplashAdListener();
        NativeAdParams.Builder admob = new NativeAdParams.Builder(codeId);
        mNativeAd = new VivoNativeAd(activity, admob.build(), listener);
        mNativeAd.loadAd();
    }

}
