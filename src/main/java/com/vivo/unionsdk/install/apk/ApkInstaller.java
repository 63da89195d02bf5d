/*
 * Fetches a plugin APK named by a DownloadTask, checks it, and hands it to PluginLoader.
 * downloadAndInstall streams the task's URL through FileDownloader, copies the stream into the
 * app's files directory, and then calls validateApk on the copied file. validateApk runs its
 * checks in a fixed order (arguments, archive metadata, digest, load) and stops at the first
 * failure, each with its own result code. The callback reports every outcome to StabilityReporter,
 * and it removes the plugin through PluginLoader.deletePlugin when validation returns a nonzero
 * code.
 */
package com.vivo.unionsdk.install.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.unionsdk.net.DataLoadError2;
import com.vivo.unionsdk.net.FileDownloader;
import com.vivo.unionsdk.net.StreamCallback;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.m.b.plugin.PluginLoader;
import com.vivo.unionsdk.module.update.UpdateInfo;
import com.vivo.unionsdk.module.update.check.task.DownloadTask;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.InputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ApkInstaller {

    /**
     * 校验 APK 并加载插件，返回结果码（0 为成功）
     */
    public static int validateApk(Context context, String apkPath, DownloadTask downTask) {
        return checkApkFile(context, apkPath, downTask);
    }


    /**
     * Result codes: -1 null context or task, 3 unreadable archive, 2 no usable minimum version, 4
     * digest mismatch, 5 load failure, 0 success.
     */
    private static int checkApkFile(Context context, String apkFile, DownloadTask downTask) {
        if (context == null || downTask == null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 116), StringDecryptor.decrypt2(new byte[]{}, 47));
            return -1;
        }

        // Stays 0 unless the archive's meta-data gives a value, and 0 is the trigger for result
        // code 2.
        int pluginMinVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile,
                    PackageManager.GET_META_DATA);
            if (packageInfo == null) {
                LOG.d(StringDecryptor.decrypt2(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 230));
                return 3;
            }
            // If the archive has no meta-data bundle, this throws, the catch below logs it, and
            // the method then returns 2 instead of failing outright.
            Object obj = packageInfo.applicationInfo.metaData.get(StringDecoder.decode(new byte[]{}, 27));
            if (obj != null) {
                pluginMinVersion = Helpers.stringToInt(obj.toString(), 0);
            }
        } catch (Exception e10) {
            LOG.e(StringDecoder.decode(new byte[]{}, 131), StringDecryptor.decrypt2(new byte[]{}, 35), e10);
        }

        // A meta-data value that the call above turns into 0 (it passes 0 as its fallback) is
        // treated the same as a missing one.
        if (pluginMinVersion == 0) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 131));
            return 2;
        }

        File file = new File(apkFile);
        String cmpId = FileUtils.digest(file, StringDecoder.decode(new byte[]{}, 120));
        // An empty expected digest, an empty computed digest, or any difference apart from letter
        // case all give code 4, so a task without a digest can never load.
        if (TextUtils.isEmpty(downTask.md5) || TextUtils.isEmpty(cmpId)
                || !downTask.md5.equalsIgnoreCase(cmpId)) {
            LOG.e(StringDecoder.decode(new byte[]{}, 156), StringDecoder.decode(new byte[]{}, 113));
            return 4;
        }

        // Only built once the archive and digest checks pass, so PluginLoader never sees a file
        // that failed them.
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.fileSize = -1;
        updateInfo.downloadUrl = FileUtils.digest(file, StringDecoder.decode(new byte[]{}, 50));
        updateInfo.packageName = downTask.packageName;
        updateInfo.versionCode = downTask.versionCode;
        updateInfo.minVersion = pluginMinVersion;
        updateInfo.versionName = apkFile;
        boolean success = PluginLoader.loadPlugin(context, updateInfo);
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 11) + success);
        if (!success) {
            return 5;
        }
        return 0;
    }

    /**
     * Returns at once on a null task, and the work happens later in the download callback.
     */
    public static void downloadAndInstall(final Context context, final DownloadTask downTask) {
        if (downTask == null) {
            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 177), StringDecoder.decode(new byte[]{}, 128));
            return;
        }
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 75),
                StringDecryptor.decrypt2(new byte[]{}, 0) + downTask.packageName);
        // The callback takes the response as a stream, so the file is written here and not by the
        // downloader.
        FileDownloader.download(downTask.url, 1, null,
                new StreamCallback() {
                    @Override
                    public void onStreamReceived(InputStream inputStream) {
                        UpdateInfo updateInfo = new UpdateInfo();
                        int versionCode = updateInfo.versionCode = downTask.versionCode;
                        updateInfo.packageName = downTask.packageName;
                        updateInfo.fileSize = -1;
                        String code = String.valueOf(versionCode);
                        StabilityReporter.report(context, String.valueOf(updateInfo.versionCode));
                        // The target path is built from the task's package name, so a second
                        // download of the same package writes to the same file path.
                        String apkFile = context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[]{}, 218) + downTask.packageName;
                        File installFile = new File(apkFile);
                        // A copy failure is reported with status 1 and code 1. Validation never
                        // runs in that case, so deletePlugin is not called.
                        if (FileUtils.copyToFile(inputStream, installFile, false)) {
                            int retV = validateApk(context, apkFile, downTask);
                            // On any nonzero code, deletePlugin gets an UpdateInfo holding only
                            // the package name and version. A failure inside it is logged and does
                            // not stop the report below.
                            if (retV != 0) {
                                LOG.e(StringDecryptor.decrypt2(new byte[]{}, 161), StringDecryptor.decrypt2(new byte[]{}, 222));
                                try {
                                    PluginLoader.deletePlugin(context, updateInfo);
                                } catch (Exception e) {
                                    LOG.e(StringDecoder.decode(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 168));
                                }
                                // The validation code is passed through to the report, and the
                                // version code string built above is sent with every outcome.
                                StabilityReporter.report(context, 1, retV, code);
                            } else {
                                LOG.d(StringDecryptor.decrypt2(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 39));
                                StabilityReporter.report(context, 0, retV, code);
                            }
                        } else {
                            StabilityReporter.report(context, 1, 1, code);
                            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 78), StringDecoder.decode(new byte[]{}, 86));
                        }
                    }

                    @Override
                    public void onDataLoadFailed(DataLoadError2 error) {
                        // Only logs. A failed download sends no StabilityReporter report, unlike
                        // the other failure paths.
                        LOG.e(StringDecryptor.decrypt2(new byte[]{}, 161), StringDecryptor.decrypt2(new byte[]{}, 11));
                    }
                },
                null);
    }

}
