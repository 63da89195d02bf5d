/*
 * Tracks one ad's app through download and install, and shows each state on the registered install
 * views, the progress notification and the reports. A click picks install, resume, pause or start
 * from the current mStatus. The download engine's callbacks update mStatus and post view changes
 * to the UI thread through ThreadUtils.uiExecute. A failed download is retried after 15 seconds,
 * at most four times, before it is cancelled and removed from AdDownloadManager. Installing
 * launches the system installer and then waits for the install callback, a return to the
 * foreground or a 15-minute timeout. Whichever comes first calls completeInstall or failInstall,
 * and both of these clear the views and remove this download from the manager.
 */
package com.vivo.mobilead.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.provider.VIVOFileProvider;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AppBackgroundManager;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.view.AdInstallView;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.MD5Util;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdDownload {

    /**
     * Install timeout: 15 * 60 * 1000 = 900000 ms. After this, mInstallRunnable checks whether the
     * package is now installed.
     */
    private static final long INSTALL_TIME = 15 * 60 * 1000;
    /**
     * Delay in ms between a failure reported to downloadFailed and the retry run by mRunnable.
     */
    private static final long INTERVAL = 15000;
    /**
     * The three install states are 0, 1 and 2 in order, and getDownloadStatus maps each to its own
     * result code.
     */
    private static final int NO_INSTALL = 0;
    private static final int INSTALLING = NO_INSTALL + 1;
    private static final int INSTALLED = INSTALLING + 1;
    /**
     * A copy-on-write list lets the UI-thread loops iterate while views are added or removed from
     * other threads, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<AdInstallView> mViews = new CopyOnWriteArrayList<>();

    /**
     * Engine task id, set by doStart or by DownloadUtil.queryTask. A query result of -1 means no
     * existing task. cancel, pause and resume read it on worker threads.
     */
    private long mDownloadId;
    private String mPkgName;

    private String mAppName;
    private String mIconUrl;
    private String mUrl;
    private ADItemData mAdItemData;

    /**
     * Counts retries after failures; cancel resets it to zero.
     */
    private final AtomicInteger mRetryCount = new AtomicInteger(0);
    /**
     * The value 190 acts as the idle state: isInit and enableClick test for it, and it is restored
     * after install ends or retries run out.
     */
    private int mStatus = 190;
    /**
     * These guards stop repeated clicks from firing the same action twice; downloadStatusChanged
     * clears start, resume and pause.
     */
    private final AtomicBoolean mAtomicInstall = new AtomicBoolean(false);
    private final AtomicBoolean mAtomicResume = new AtomicBoolean(false);
    private final AtomicBoolean mAtomicPause = new AtomicBoolean(false);
    private final AtomicBoolean mAtomicStart = new AtomicBoolean(false);

    private int mInstallStatus = NO_INSTALL;
    /**
     * Generated once per object and sent with the start, pause and resume reports so they can be
     * matched.
     */
    private String mTaskId;

    /**
     * Click area and popup value from the last start or resume click; reportStartDownload and
     * resume send them.
     */
    private int mClickArea = 9;
    private int mPopup =1;

    /**
     * Each flag makes its report go out at most once per object.
     */
    private volatile boolean isReportStart = false;
    private volatile boolean isReportFailed = false;
    private volatile boolean isReportSuccess = false;

    /**
     * Runs INTERVAL ms after downloadFailed. Calls 1 to 4 restart the download; call 5 gives up,
     * so there are at most four retries.
     */
    private SafeRunnable mRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            if (mRetryCount.incrementAndGet() <= 4) {
                reStart();
            } else {
                ThreadUtils.uiExecute(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        for (AdInstallView adInstallView : mViews) {

                            adInstallView.setInstallText(StringDecoder.decode(new byte[]{}, 74));
                        }
                        showFailToast(mAppName);
                    }
                });
                // cancel also resets the retry counter and clears the notification before this
                // download is dropped from the manager.
                mStatus = 190;
                cancel();
                mViews.clear();
                AdDownloadManager.from().removeDownload(mPkgName);
            }
        }
    };

    /**
     * Called through AdDownloadManager for mPkgName. It removes the timeout so mInstallRunnable
     * cannot also settle the same install.
     */
    private AdDownloadManager.InstallCallback installCallback = new AdDownloadManager.InstallCallback() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mStatus = 190;
            ThreadUtils.uiRemove(mInstallRunnable);
            completeInstall();
        }
    };

    /**
     * Install timeout. It unregisters the install callback so a late event cannot settle the
     * install a second time, then settles it by whether the package is installed.
     */
    private Runnable mInstallRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            mStatus = 190;
            ThreadUtils.uiRemove(mInstallRunnable);
            AdDownloadManager.from().removeInstallCallback(mPkgName);
            if (CommonHelper.isAppInstalled(VivoAdHelper.from().getContext(), mPkgName)) {
                completeInstall();
            } else {
                failInstall();
            }
        }
    };

    /**
     * A null item leaves every field unset, mTaskId included. A missing NormalAppInfo leaves url,
     * icon, name and package null.
     */
    public AdDownload(ADItemData adItemData) {
        if (adItemData == null) {
            return;
        }
        mAdItemData = adItemData;
        NormalAppInfo normalAppInfo = mAdItemData.getNormalAppInfo();
        if (normalAppInfo != null) {
            mUrl = normalAppInfo.getDownloadUrl();
            mIconUrl = normalAppInfo.getIconUrl();
            mAppName = normalAppInfo.getName();
            mPkgName = normalAppInfo.getAppPackage();
        }
        mTaskId = MD5Util.createReqId();
    }

    /**
     * Null and duplicate views are ignored, so each view gets one update per event.
     */
    public void addView(AdInstallView adInstallView) {
        if (adInstallView == null) {
            return;
        }
        if (mViews.contains(adInstallView)) {
            return;
        }
        mViews.add(adInstallView);
    }

    public void removeView(AdInstallView view) {
        if (view == null) {
            return;
        }
        mViews.remove(view);
    }

    /**
     * Resets retries, cancels the engine task on a worker thread and clears the notification on
     * the UI thread.
     */
    public void cancel() {
        mRetryCount.set(0);
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().cancel(mDownloadId);
            }
        });
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdNotificaitonManager.from().cancel();
            }
        });
    }

    /**
     * Branch order matters: success, then paused, then downloading, then error, then anything else
     * (the idle state) starts a download. While downloading, area 14 never pauses. In the error
     * state only a label is shown, because any pending retry comes from mRunnable. mAtomicInstall
     * is set only for the synchronous installApp call.
     */
    public void click(final int area,final int popupRes) {
        if (Downloads.Impl.isStatusSuccess(mStatus)) {
            if (!mAtomicInstall.get()) {
                mAtomicInstall.set(true);
                installApp();
                mAtomicInstall.set(false);
            }
        } else if (Downloads.Impl.isStatusPause(mStatus)) {
            if (!mAtomicResume.get()) {
                mAtomicResume.set(true);
                mClickArea = area;
                resume();
            }
        } else if (Downloads.Impl.isDownloading(mStatus)) {
            if (area != 14 && !mAtomicPause.get()) {
                mAtomicPause.set(true);
                pause();
            }
        } else if (Downloads.Impl.isStatusError(mStatus)) {
            ThreadUtils.uiExecute(new Runnable() {
                @Override
                public void run() {
                    for (AdInstallView adInstallView : mViews) {

                        adInstallView.setInstallText(StringDecoder.decode(new byte[]{}, 208));
                    }
                }
            });
        } else {
            if (!mAtomicStart.get()) {
                mAtomicStart.set(true);
                mClickArea = area;
                start();
                mPopup = popupRes;
            }
        }
    }

    /**
     * Also reached from downloadSucceed with 495 when the file check fails. The engine cancel runs
     * on the calling thread. Then the partial file is deleted and the retry is scheduled.
     */
    public void downloadFailed(int reason) {
        mStatus = reason;
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView adInstallView : mViews) {

                    adInstallView.setInstallText(StringDecoder.decode(new byte[]{}, 193));
                }
                AdNotificaitonManager.from().cancel();
            }
        });

        DownloadManager.getInstance().cancel(mDownloadId);
        DownloadUtil.deleteFile(mPkgName);
        ThreadUtils.executeTask(mRunnable, INTERVAL);
    }

    /**
     * Stores the pause reason as the status, so isStatusPause drives the later click and status
     * checks.
     */
    public void downloadPaused(int reason) {
        mStatus = reason;
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView adInstallView : mViews) {
                    adInstallView.setInstallText(StringDecryptor.decode(new byte[]{}, 130));
                }
            }
        });
        ReportUtil.reportPauseDownload(mAdItemData, mTaskId);
    }

    /**
     * Progress handler. The label is reset unless it already shows one fixed text. Example: 512000
     * of 2048000 bytes gives 25 percent.
     */
    public void downloadSizeChange(final long curBytes, final long totalBytes) {
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView adInstallView : mViews) {
                    if (!StringDecryptor.decode(new byte[]{}, 126).equals(adInstallView.getText().toString())) {
                        adInstallView.setInstallText(StringDecryptor.decode(new byte[]{}, 170));
                    }
                }
                // An unknown or zero total would divide by zero, so the notification is skipped.
                // The views above are still updated.
                if (totalBytes <= 0) {
                    return;
                }
                long percent = (curBytes * 100L) / totalBytes;
                AdNotificaitonManager.from().showNotification(percent, mIconUrl);
            }
        });
    }

    /**
     * Clears all three click guards so the next click is accepted. Status 192 and the paused
     * statuses each get their own label.
     */
    public void downloadStatusChanged(final int finalStatus) {
        mAtomicStart.set(false);
        mAtomicResume.set(false);
        mAtomicPause.set(false);
        mStatus = finalStatus;
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (finalStatus == 192) {
                    for (AdInstallView adInstallView : mViews) {

                        adInstallView.setInstallText(StringDecoder.decode(new byte[]{}, 4));
                    }
                } else if (Downloads.Impl.isStatusPause(mStatus)) {
                    for (AdInstallView adInstallView : mViews) {

                        adInstallView.setInstallText(StringDecryptor.decode(new byte[]{}, 207));
                    }
                }

            }
        });
    }

    /**
     * Checks that the file on disk matches the expected size before accepting success; a mismatch
     * goes into the failure and retry path.
     */
    public void downloadSucceed(int status) {
        if (mAdItemData != null){
            NormalAppInfo appInfo = mAdItemData.getNormalAppInfo();
            if (appInfo != null && !DownloadUtil.isDownload(VivoAdHelper.from().getContext(),mPkgName,appInfo.getSize())){
               //下载错误,重新下载
                downloadFailed(495);
                return;
            }
        }

        DownloadUtil.removeOldTask();

        mStatus = status;
        // Installs only while the host app is in the foreground; otherwise toFront starts the
        // install later.
        if (AppBackgroundManager.getInstance().isAppOnForeground()) {
            installApp();
        }
        cancel();
    }

    /**
     * Clicks are accepted only when idle, paused or downloaded.
     */
    public boolean enableClick() {
        return mStatus == 190 || Downloads.Impl.isStatusPause(mStatus) || Downloads.Impl.isStatusSuccess(mStatus);
    }

    /**
     * A success status is split by install state into 7, 6 or 4. The idle status 190 is excluded
     * from downloading, so it falls through to 1.
     */
    public int getDownloadStatus() {
        if (Downloads.Impl.isStatusSuccess(mStatus)) {
            if (mInstallStatus == INSTALLED) {
                return 7;
            } else if (mInstallStatus == INSTALLING) {
                return 6;
            } else if (mInstallStatus == NO_INSTALL) {
                return 4;
            }
        } else if (Downloads.Impl.isStatusError(mStatus)) {
            return 5; //下载失败
        } else if (Downloads.Impl.isStatusPause(mStatus)) {
            return 2;  //暂停
        } else if (mStatus != 190 && Downloads.Impl.isDownloading(mStatus)) {
            return 3;  //正在下载
        }
        return 1;
    }

    /**
     * Order: status, label, start report, INSTALLING, launch the installer, register the callback,
     * start the timeout. An exception ends the method, and the steps already done stay in effect.
     */
    public void installApp() {
        try {
            mStatus = 200;
            final String filePath = DownloadUtil.getFilePath(VivoAdHelper.from().getContext(), mPkgName);
            ThreadUtils.uiExecute(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    for (AdInstallView adInstallView : mViews) {

                        adInstallView.setInstallText(StringDecoder.decode(new byte[]{}, 173));
                    }
                }
            });
            ReportUtil.reportStartInstall(mAdItemData);
            mInstallStatus = INSTALLING;
            //安卓7.0以上应用间共享文件的方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startInstallN(VivoAdHelper.from().getContext(), filePath);
            } else {
                startInstall(VivoAdHelper.from().getContext(), filePath);
            }
            AdDownloadManager.from().registerInstall();
            AdDownloadManager.from().addInstallCallback(mPkgName, installCallback);
            startMonitorInstall();

        } catch (Exception e) {

        }
    }

    /**
     * Before Android 7.0, a file URI is built from a fixed prefix plus the path. NEW_TASK is
     * needed because the context may not be an Activity.
     */
    private void startInstall(Context context, String filePath) {
        Intent installAPKIntent = new Intent(StringDecoder.decode(new byte[]{}, 22));
        installAPKIntent.setDataAndType(Uri.parse(StringDecoder.decode(new byte[]{}, 204) + filePath),
                StringDecoder.decode(new byte[]{}, 253));
        installAPKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installAPKIntent);
    }

    /**
     * 安卓7.0以上会兼容到这里执行
     *
     * @param context
     * @param filePath
     */
    public void startInstallN(Context context, String filePath) {
        // The authority is the host package name plus a fixed suffix.
        Uri apkUri = VIVOFileProvider.getUriForFile(context, context.getPackageName() + StringDecryptor.decode(new byte[]{}, 72), new File(filePath));
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 154));
        // setFlags replaces all flags, so the read grant must be added after it or it would be
        // lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.setDataAndType(apkUri, StringDecryptor.decode(new byte[]{}, 33));
        context.startActivity(intent);
    }

    /**
     * On a worker thread, an existing task for this url and package is resumed and reported as
     * status 192. Otherwise a new task is created and a start toast is shown on the UI thread.
     */
    public void start() {
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                mDownloadId = DownloadUtil.queryTask(mUrl, mPkgName);
                if (mDownloadId != -1) {
                    resume();
                    downloadStatusChanged(192);
                } else {
                    doStart();
                    ThreadUtils.uiExecute(new Runnable() {
                        @Override
                        public void run() {
                            showStartToast(mAppName);
                        }
                    });
                }
            }
        });
    }

    /**
     * Retry path. It always creates a new task, because downloadFailed has already cancelled the
     * old one.
     */
    public void reStart() {
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                doStart();
            }
        });
    }

    /**
     * Builds the engine request: url, a fixed value, a file name derived from the package, the
     * integer 3 and the package name.
     */
    private void doStart() {
        try {
            ContentValues downloads = new ContentValues();
            downloads.put(StringDecoder.decode(new byte[]{}, 65), mUrl);
            downloads.put(StringDecryptor.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 82));
            downloads.put(StringDecoder.decode(new byte[]{}, 215), DownloadUtil.getFileName(mPkgName));
            downloads.put(StringDecryptor.decode(new byte[]{}, 66), 3);
            downloads.put(StringDecryptor.decode(new byte[]{}, 93), mPkgName);

            mDownloadId = DownloadManager.getInstance().start(downloads);
        } catch (Exception e) {
            // Clearing the start guard on failure lets the user click again; on success it stays
            // set until downloadStatusChanged.
            mAtomicStart.set(false);

        }
    }

    /**
     * Skipped once the file is verified as downloaded. That check reads the disk on the calling
     * thread.
     */
    public void pause() {
        if (isDownloadSuccess(mStatus)) {
            return;
        }
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().pause(mDownloadId);
            }
        });
    }

    public void resume() {
        if (isDownloadSuccess(mStatus)) {
            return;
        }

        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().resume(mDownloadId);
            }
        });
        // The resume report is sent at once on the calling thread, whatever the engine then does.
        ReportUtil.reportResumeDownload(mAdItemData, mClickArea, mTaskId);
    }

    /**
     * Marks the app installed, deletes the package file on a worker thread, reports success (1),
     * then detaches views and unregisters this download.
     */
    private void completeInstall() {
        mInstallStatus = INSTALLED;
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView adInstallView : mViews) {
                    adInstallView.setInstallText(StringDecryptor.decode(new byte[]{}, 253));
                }
            }
        });

        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                /* 安装完成后删除安装包文件 */
                DownloadUtil.deleteFile(mPkgName);
            }
        });

        ReportUtil.reportCompleteInstall(mAdItemData, 1);
        mViews.clear();
        AdDownloadManager.from().removeDownload(mPkgName);
    }

    /**
     * Resets the install state and reports failure (0). The package file is not deleted here.
     */
    private void failInstall() {
        mInstallStatus = NO_INSTALL;
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView adInstallView : mViews) {
                    adInstallView.setInstallText(StringDecryptor.decode(new byte[]{}, 241));
                }
            }
        });

        ReportUtil.reportCompleteInstall(mAdItemData, 0);
        mViews.clear();
        AdDownloadManager.from().removeDownload(mPkgName);
    }

    public void toBackground() {

    }

    public void toFront() {
        // A verified download that has not started installing is installed now, which covers a
        // success received while in the background.
        if (isDownloadSuccess(mStatus) && mInstallStatus == NO_INSTALL) {
            installApp();
        } else if (mInstallStatus == INSTALLING) {
            mStatus = 190;
            ThreadUtils.uiRemove(mInstallRunnable);
            AdDownloadManager.from().removeInstallCallback(mPkgName);
            if (CommonHelper.isAppInstalled(VivoAdHelper.from().getContext(), mPkgName)) {
                completeInstall();
            } else {
                failInstall();
            }
        }
    }

    /**
     * True for every status except success and 190, so paused and error count as downloading.
     */
    public boolean isDownloading() {
        return !Downloads.Impl.isStatusSuccess(mStatus) && mStatus != 190;
    }

    private void startMonitorInstall() {
        // Posted on the UI thread; cleared by uiRemove in the callback, the timeout itself and
        // toFront.
        ThreadUtils.uiExecute(mInstallRunnable, INSTALL_TIME);
    }

    public boolean isInit() {
        return mStatus == 190;
    }

    public void reportStartDownload() {
        if (isReportStart) {
            return;
        }
        isReportStart = true;
        ReportUtil.reportStartDownload(mAdItemData, mClickArea,mPopup, mTaskId);
    }

    public void reportFailedDownload(int eCode) {
        if (isReportFailed) {
            return;
        }
        isReportFailed = true;
        ReportUtil.reportCompleteDownload(mAdItemData, 0, eCode, mTaskId);
    }

    public void reportSuccessDownload() {
        if (isReportSuccess) {
            return;
        }
        isReportSuccess = true;
        // A success report carries -1 as its error code.
        ReportUtil.reportCompleteDownload(mAdItemData, 1, -1, mTaskId);
    }

    /**
     * Needs both a success status and a file on disk of the expected size. Without ad data or app
     * info it returns false.
     */
    public boolean isDownloadSuccess(int status) {
        boolean isDownload = false;
        if (mAdItemData != null && mAdItemData.getNormalAppInfo() != null){
            isDownload= DownloadUtil.isDownload(VivoAdHelper.from().getContext(),mPkgName,mAdItemData.getNormalAppInfo().getSize());
        }
        return isDownload && Downloads.Impl.isStatusSuccess(status);

    }
    /**
     * Shows nothing for an empty name or a null context. Callers run it on the UI thread.
     */
    public void showStartToast(String app) {
        final Context context = VivoAdHelper.from().getContext();
        if (TextUtils.isEmpty(app) || context == null) {
            return;
        }
        Toast.makeText(context, StringDecoder.decode(new byte[]{}, 136) + app, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app name comes before a fixed suffix; mRunnable calls this from a UI task.
     */
    public void showFailToast(String app) {
        final Context context = VivoAdHelper.from().getContext();
        if (TextUtils.isEmpty(app) || context == null) {
            return;
        }
        Toast.makeText(context, app + StringDecoder.decode(new byte[]{}, 217), Toast.LENGTH_SHORT).show();
    }

}
