/*
 * Launch-screen activity that shows a full-screen splash ad and then hands control to the main
 * activity. onCreate reads the app id, the position id ("code") and a serialized ADParam from the
 * Intent and initializes VivoADAPI once. On API 23+ it first obtains phone-state and storage
 * permissions, then fetchSplashAD loads the ad, while a 6-second java.util.Timer forces an exit.
 * Every exit goes through toNextActivity, which marks the parameter failed or successful, cancels
 * the timer, closes the parameter, sets VivoADAPI's splash-close flag and calls
 * SplashManager.onEnterMainActivity. canJump and isDismissed, shared by the click handler,
 * onPause/onResume and onADDismissed, decide when to leave after a click.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.SplashManager;
import com.norneVio.VivoUtils.VivoADAPI;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VivoSplashActivity extends Activity implements SplashAdListener {
    private static final String TAG = "Splash -- ";
    /**
     * Set once the ad was clicked or dismissed; while it is true, onResume leaves the splash and
     * onPause drops the pending click message.
     */
    public boolean canJump = false;
    /**
     * Set only when a dismissal follows a click, so the delayed click message can finish the exit.
     */
    public boolean isDismissed = false;
    private String mAppid;
    private VivoSplashAd vivoSplashAd;
    private String VIVO_SPLASH_ID = "";
    private ADParam mADParam = null;
    private Timer timer = null;
    // 点击广告后延时处理，若广告已关闭则跳转APP
    private Handler handler = new Handler() {
        // Runs one second after a click: if the ad was dismissed meanwhile it proceeds, otherwise
        // it only clears canJump, so a later dismissal exits directly.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isDismissed) {
                VigameLog.d(TAG, "vivo\u6d4b\u8bd5 -- handleMessage -- toNextActivity");
                toNextActivity(false);
            }

            canJump = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundResource(
                getResources().getIdentifier("bg_splash_vigame", "drawable", getPackageName()));

        mAppid = getIntent().getStringExtra("appid");
        VIVO_SPLASH_ID = getIntent().getStringExtra("code");
        ADParam p = (ADParam) getIntent().getSerializableExtra("adparam");
        // mADParam stays null unless the "isSplash" value is empty; then every ADParam update is
        // skipped while onADTJ still receives null.
        if (TextUtils.isEmpty(p.getValue("isSplash"))) {
            mADParam = p;
        }

        if (mAppid != null && !VivoADAPI.getInstance().isInited()) {
            VivoADAPI.getInstance().init(this, mAppid);
        }

        // A missing app id or an empty code ends the splash as a failure and returns before the
        // timer is armed.
        if (mAppid != null && VIVO_SPLASH_ID != null && VIVO_SPLASH_ID.length() > 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                checkAndRequestPermission();
            } else {
                fetchSplashAD(this, VIVO_SPLASH_ID, this);
            }
        } else {
            toNextActivity(true);
            return;
        }

        // The TimerTask runs on the Timer's own thread, so this fallback calls toNextActivity off
        // the main thread; a click or toNextActivity cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toNextActivity(false);
            }
        }, 6000);
    }


    @TargetApi(23)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, VIVO_SPLASH_ID, this);
        } else {
            // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code onRequestPermissionsResult checks for.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * An empty grantResults array yields true, so the ad is then fetched.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission, or a different request code, ends the splash as a failure.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, VIVO_SPLASH_ID, this);
        } else {
            toNextActivity(true);
        }
    }


    private void fetchSplashAD(final android.app.Activity activity, final String posId, final SplashAdListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAdParams.Builder builder = new SplashAdParams.Builder(posId);
                //设置超时时间 单位毫秒
                builder.setFetchTimeout(3000);
                // 获取当前app包的信息
                try {
                    PackageInfo packageInfo = VivoSplashActivity.this.getPackageManager().getPackageInfo
                            (VivoSplashActivity.this.getPackageName(), 0);
                    //获取到app的名称
                    int labelRid = packageInfo.applicationInfo.labelRes;
                    String appName = VivoSplashActivity.this.getResources().getString(labelRid);
                    //设置自定义的app名称
                    builder.setAppTitle(appName);
                    //设置自定义的APP信息
                    String appVersionName = packageInfo.versionName;
                    builder.setAppDesc(appVersionName);
                    // Matches the ad's orientation to the screen: 2 when not portrait, 1 when
                    // portrait.
                    if (!VigameLoader.isScreenPortrait()) {
                        builder.setSplashOrientation(2);
                    } else {
                        builder.setSplashOrientation(1);
                    }

                    Thread.sleep(150);

                    vivoSplashAd = new VivoSplashAd(activity, listener, builder.build());
                    vivoSplashAd.loadAd();

                } catch (PackageManager.NameNotFoundException e) {
                    // Without package info no ad loads and no listener call comes, so the 6-second
                    // timer performs the exit.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onADDismissed() {
        Log.d(TAG, "vivo\u6d4b\u8bd5 -- onADDismissed");

        // Without a prior click, dismissal exits at once; after a click it only sets isDismissed
        // and lets the delayed message or onResume finish. canJump is then set in both cases, so a
        // later onResume also calls toNextActivity.
        if (canJump) {
            isDismissed = true;
        } else {
            toNextActivity(false);
        }
        canJump = true;
    }

    @Override
    public void onNoAD(AdError adError) {
        VigameLog.d(TAG, "vivo\u6d4b\u8bd5 -- onNoAD:" + adError.getErrorMsg());

        ADManager.getInstance().onADTJ(mADParam, 0, 0);

        if (vivoSplashAd != null) {
            vivoSplashAd.close();
        }

        toNextActivity(true);
    }

    @Override
    public void onADPresent() {
        VigameLog.d(TAG, "vivo\u6d4b\u8bd5 -- onADPresent");

        // Both the (0,1) and the (1,1) reports are made here; openSuccess is repeated by
        // toNextActivity(false) on exit.
        ADManager.getInstance().onADTJ(mADParam, 0, 1);
        ADManager.getInstance().onADTJ(mADParam, 1, 1);

        if (mADParam != null) {
            mADParam.openSuccess();
        }
    }

    @Override
    public void onADClicked() {
        // Cancelling the timer hands the exit to the click flow: the delayed message,
        // onADDismissed or onResume.
        if (timer != null) {
            timer.cancel();
        }
        VigameLog.d(TAG, "vivo\u6d4b\u8bd5 -- onADClicked");

        ADManager.getInstance().onADTJ(mADParam, 2, 1);

        if (mADParam != null) {
            mADParam.onClicked();
        }

        canJump = true;
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * flag true records a failed open and false a successful one; the teardown that follows is the
     * same either way, and this activity is passed to SplashManager to enter the main screen.
     */
    private void toNextActivity(boolean flag) {
        if (mADParam != null) {
            if (flag) {
                mADParam.openFail();
            } else {
                mADParam.openSuccess();
            }
        }

        if (timer != null)
            timer.cancel();

        if (mADParam != null)
            mADParam.setStatusClosed();

        VivoADAPI.getInstance().setSplashClose(true);

        SplashManager.getInstance().onEnterMainActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A click that leaves the app pauses this activity; dropping the pending message moves the
        // exit to onResume.
        if (handler != null && canJump) {
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (canJump) {
            VigameLog.d(TAG, "vivo\u6d4b\u8bd5 -- onResume");
            toNextActivity(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed when delivered, so the splash cannot be skipped by key.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
