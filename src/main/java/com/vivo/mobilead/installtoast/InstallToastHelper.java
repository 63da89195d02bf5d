/*
 * Shows a prompt naming a newly installed app while the host app is in the foreground. An activity
 * lifecycle callback tracks the current activity, the order of activity class names and the
 * foreground state. Packages are recorded with addInstallInfo, and addReceiver registers
 * AppInstallReceiver once; it returns early until an activity has resumed and set mContext. Each
 * broadcast reaches show on a private HandlerThread, which owns the package map. From there
 * showToast posts the UI work to the main thread, and the receiver is unregistered once no
 * recorded packages remain.
 */
package com.vivo.mobilead.installtoast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AppBackgroundManager;
import com.vivo.mobilead.util.PromptPop;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 应用安装成功后可以对新应用进行toast提示
 */
public class InstallToastHelper {

    /**
     * Default minimum gap between two prompts, in milliseconds (300000 ms is five minutes).
     */
    private static final int FIVE_MIN = 300000;

    /**
     * Maximum age of a recorded install that may still be shown; older flagged entries are dropped
     * silently.
     */
    private static final int TEN_MIN = 600000;
    /**
     * Registration count for the receiver: addReceiver increments only from zero and
     * removeReceiver decrements only above zero, so it stays at 0 or 1.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);
    /**
     * Starts at 0, so the first prompt always passes the interval check.
     */
    private long mLastShowTime;
    private PromptPop mPromptPop;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The most recently resumed activity; it supplies the context for receiver registration, the
     * package manager and PromptPop.
     */
    private Activity mContext;
    private AppInstallReceiver mReceiver;

    private long mIntervalTime = FIVE_MIN;

    /**
     * Gates addInstallInfo and addReceiver only; show still processes entries that are already
     * recorded.
     */
    private boolean isShow = true;

    /**
     * Simple class names in order of creation, with the last one treated as the top activity; each
     * name appears at most once.
     */
    private final LinkedList<String> activityTasks = new LinkedList<>();

    private AppStatusListener appStatusListener;
    private boolean isBackground = false;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            isBackground = false;
            if (appStatusListener != null) {
                appStatusListener.onFront();
            }
            AppBackgroundManager.getInstance().toFront();
            AppBackgroundManager.getInstance().setAppForeground(!isBackground);
            mContext = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing an activity that is not last in activityTasks leaves the foreground state
            // unchanged; with an empty list any pause counts as going to the background.
            if (isTopActivity(activity)) {
                isBackground = true;
                if (appStatusListener != null) {
                    appStatusListener.onBackground();
                }
                AppBackgroundManager.getInstance().toBackground();
                AppBackgroundManager.getInstance().setAppForeground(!isBackground);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The destruction of any activity cancels the current prompt, not only the destruction
            // of the one that showed it.
            if(mPromptPop!=null){
                mPromptPop.cancel();
                mPromptPop = null;
            }
            removeActivity(activity);
        }

    };

    /**
     * Removing before adding moves an existing name to the end, so instances of the same class
     * share one entry.
     */
    private void addActivity(Activity activity) {
        if (activity != null && activity.getClass() != null && !TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            String className = activity.getClass().getSimpleName();
            activityTasks.remove(className);
            activityTasks.add(className);
        }
    }

    /**
     * Removal is by class name, so destroying one instance removes the entry shared by every
     * instance of that class.
     */
    private void removeActivity(Activity activity) {
        if (activity != null && activity.getClass() != null && !TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            String className = activity.getClass().getSimpleName();
            activityTasks.remove(className);
        }
    }

    private static final String TAG = InstallToastHelper.class.getSimpleName();

    /**
     * Insertion order is the order in which packages were first recorded, and show scans from the
     * oldest. In the shown code the map is read and written only inside tasks posted to mHandler.
     */
    private LinkedHashMap<String, AppInfo> mAppInfos = new LinkedHashMap<>();

    private HandlerThread mHandlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, 44));
    /**
     * Handler on mHandlerThread; addInstallInfo, addReceiver and show post their work here.
     */
    private Handler mHandler;

    public Activity getActivity() {
        return mContext;
    }

    public LinkedList<String> getActivitys() {
        return activityTasks;
    }

    public String getTopActivityStr() {
        if (activityTasks.isEmpty()) {
            return "";
        }
        return activityTasks.getLast();
    }

    public boolean isFront() {
        return !isBackground;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * Returns true when the list is empty or the class name cannot be read, so callers treat
     * unknown cases as the top activity.
     */
    public boolean isTopActivity(Activity activity) {
        if (activityTasks.size() == 0){
            return true;
        }
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return true;
        }
        String className = activity.getClass().getSimpleName();
        return className.equals(activityTasks.get(activityTasks.size() - 1));
    }

    public void registerActivity(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The holder class creates the singleton when from() is first called.
     */
    public static class InstallToastHelperHolder {
        private static final InstallToastHelper INSTANCE = new InstallToastHelper();

        private InstallToastHelperHolder() {
        }
    }


    private InstallToastHelper() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public static InstallToastHelper from() {
        return InstallToastHelperHolder.INSTANCE;
    }


    /**
     * 保存应用的安装信息
     */
    public void addInstallInfo(final String appPackage) {
        if (!isShow) {
            return;
        }
        mHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(appPackage)) {
                    return;
                }
                AppInfo info = mAppInfos.get(appPackage);

                // A package that is already recorded keeps its original install time. Its flag
                // stays false until a broadcast arrives for it.
                if (info == null) {
                    info = new AppInfo();
                    info.setAppPackage(appPackage);
                    long installTime = System.currentTimeMillis();
                    info.setInstallTime(installTime);
                    info.setNeedToast(false);
                    mAppInfos.put(appPackage, info);
                }
            }
        });
    }

    /**
     * 添加广播监听
     */
    public void addReceiver() {
        if (!isShow || mContext == null) {
            return;
        }
        mHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                //只需要注册一次广播
                if (mInteger.get() == 0) {
                    mInteger.incrementAndGet();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(StringDecoder.decode(new byte[]{}, 225));
                    filter.addDataScheme(StringDecryptor.decrypt2(new byte[]{}, 140));
                    mReceiver = new AppInstallReceiver();
                    try {
                        // The overload that takes flags exists from Android O onward; older
                        // versions use the two-argument call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mContext.getApplicationContext().registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
                        } else {
                            mContext.getApplicationContext().registerReceiver(mReceiver, filter);
                        }
                    } catch (Exception e) {
                        VADLog.e(StringDecoder.decode(new byte[]{}, 136), StringDecryptor.decrypt2(new byte[]{}, 215));
                    }
                }
            }
        });
    }

    /**
     * 移除广播监听
     */
    public void removeReceiver() {
        // Runs on the caller's thread; when called from show it runs on the handler thread.
        if (mContext == null) {
            return;
        }
        // The counter is decremented even if unregistering throws.
        if (mInteger.get() > 0) {
            mInteger.decrementAndGet();
            try {
                mContext.getApplicationContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 178));
            }

        }
    }

    /**
     * 通过包名移除保存的包信息
     */
    private void removeInstallInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        mAppInfos.remove(packageName);
    }

    /**
     * 展示Toast
     */
    public void show(final String appPackage) {
        mHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(appPackage)) {
                    return;
                }
                // Packages never recorded through addInstallInfo are ignored.
                AppInfo info = mAppInfos.get(appPackage);
                if (info == null) {
                    return;
                }
                // The flag is set before the foreground and interval checks, so an entry that is
                // blocked now can be shown by a later call to show.
                info.setNeedToast(true);
                // For example, with the default 300000 ms and a prompt shown 120000 ms ago,
                // allowShow is false and the entry waits, still flagged.
                boolean allowShow = System.currentTimeMillis() - mLastShowTime > mIntervalTime;
                if (!isFront() || !allowShow) {
                    return;
                }
                try {
                    //从头取出最初安装的一条进行toast，记录此次操作的时间
                    Iterator<Map.Entry<String, AppInfo>> iterator = mAppInfos.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, AppInfo> entry = iterator.next();

                        AppInfo appInfo = entry.getValue();
                        // Entries without the flag are skipped and stay in the map.
                        if (appInfo.isNeedToast()) {
                            // For example, a flagged entry installed 720000 ms ago is removed
                            // because it is older than TEN_MIN, and the scan restarts. The next
                            // flagged entry, installed 120000 ms ago, is then shown.
                            String pkg = entry.getKey();
                            // 从安装队列中移除
                            removeInstallInfo(pkg);
                            // 安装时间十分钟内的，需要展示
                            if (System.currentTimeMillis() - appInfo.getInstallTime() <= TEN_MIN) {
                                mLastShowTime = System.currentTimeMillis();
                                showToast(pkg);
                                // Breaking right after the removal keeps the invalidated iterator
                                // from being advanced.
                                break;
                            }
                            // 队列已改变，从头重新遍历
                            iterator = mAppInfos.entrySet().iterator();
                        }
                    }
                } catch (Exception e) {
                    VADLog.e(StringDecoder.decode(new byte[]{}, 113), StringDecryptor.decrypt2(new byte[]{}, 105) + e.getMessage());
                }
                // 如果没有安装的应用了，直接移除广播
                if (mAppInfos.size() == 0) {
                    removeReceiver();
                }
            }
        });

    }


    /**
     * 展示ToastPop
     */
    public void showToast(final String appPackage) {
        // Only mContext is checked on the calling thread; creating and showing the PromptPop
        // happens on the main thread.
        if (mContext == null) {
            return;
        }
        mMainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    String appName = getAppName(appPackage);
                    // An empty name means the package lookup failed, so no prompt is shown.
                    if (TextUtils.isEmpty(appName)) {
                        return;
                    }
                    // Cancelling the previous prompt keeps at most one PromptPop on screen.
                    if(mPromptPop!=null){
                        mPromptPop.cancel();
                    }
                    mPromptPop = new PromptPop(mContext);
                    mPromptPop.show(appPackage ,appName);
                } catch (Exception e) {
                    VADLog.e(StringDecoder.decode(new byte[]{}, 227), StringDecryptor.decrypt2(new byte[]{}, 213));
                }
            }
        });
    }

    /**
     * Returns an empty string when there is no context, when the lookup throws (for example, when
     * the package is not installed) or when no info is returned.
     */
    private String getAppName(String packageName) {
        if(mContext == null){
            return "";
        }
        PackageManager pm = mContext.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                return pm.getApplicationLabel(ai).toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public void setIntervalTime(long time) {
        // Negative values are ignored. With zero, any elapsed time above 0 ms passes, because show
        // compares with a strict greater-than.
        if (time < 0) {
            return;
        }
        mIntervalTime = time;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public interface AppStatusListener {
        void onFront();

        void onBackground();
    }

    /**
     * The listener is called on every resume and on each pause of the top activity; passing null
     * turns the notifications off.
     */
    public void setAppStatusListener(AppStatusListener appStatusListener) {
        this.appStatusListener = appStatusListener;
    }
}
