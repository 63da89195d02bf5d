/*
 * Manages ad downloads and their files through the download manager's task list and a download
 * folder. getFileName derives a file name from a URL by Base64, getFilePath places it under the
 * app cache directory or, below API 24, under external storage, and isDownload checks that file's
 * size against an expected size in KB. deleteDownloadTask and removeOldTask trim the task list and
 * the folder: they cancel tasks, delete their files, then prune the folder while sparing files
 * still named by kept tasks. pauseTask and queryTask act on tasks found through queryDownloads.
 * Most methods catch and ignore exceptions, so callers get no error signal.
 */
package com.vivo.mobilead.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.manager.VivoAdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class DownloadUtil {

    public static final String AD_DOWNLOAD = null;

    /**
     * Age limit in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000, two days, compared with a
     * task's last-modified time.
     */
    private static final long SAVE_TIME = 2 * 24 * 60 * 60 * 1000L; //2天



    /**
     * Two passes over all tasks. First, tasks last modified more than SAVE_TIME ago are cancelled
     * and their file and a suffixed companion file deleted, while younger tasks' file names go
     * into saveFileNames. Second, while the queried list holds more than five entries, the first
     * one is cancelled and deleted. Expired tasks stay in the list after the first pass, so they
     * count toward the five.
     */
    public static void deleteDownloadTask() {
        try {
            List<String> saveFileNames = new ArrayList<>();
            List<com.vivo.ic.dm.DownloadInfo> queryInfo = DownloadManager
                    .getInstance().queryDownloads(null, null, null);
            if (queryInfo != null && queryInfo.size() > 0) {
                for (final com.vivo.ic.dm.DownloadInfo info : queryInfo) {
                    // Example: a task modified three days ago gives about 259,200,000 ms, above
                    // SAVE_TIME, so it is cancelled; one from yesterday, about 86,400,000 ms, is
                    // kept.
                    long time = System.currentTimeMillis() - info.getLastMod();
                    if (time > SAVE_TIME) {
                        DownloadManager.getInstance().cancel(info.getId());

                        deleteFilePath(info.getFileName());
                        deleteFilePath(info.getFileName() + StringDecryptor.decrypt(new byte[]{}, 95));
                    } else {
                        saveFileNames.add(info.getFileName());
                    }
                }
                while (queryInfo.size() > 5) {
                    com.vivo.ic.dm.DownloadInfo infoRemove = queryInfo.remove(0);
                    DownloadManager.getInstance().cancel(infoRemove.getId());

                    deleteFilePath(infoRemove.getFileName());
                    deleteFilePath(infoRemove.getFileName() + StringDecoder.decode(new byte[]{}, 142));
                    // Dropping the name means the folder pass below no longer spares the file of a
                    // task that was just cancelled.
                    saveFileNames.remove(infoRemove.getFileName());
                }
            }
            Context context = VivoAdHelper.from().getContext();
            if (context != null) {

                // The folder scanned sits under the same two roots getFilePath uses. If the
                // external-storage lookup throws, the cache path is kept.
                File file = new File(context.getCacheDir() + StringDecoder.decode(new byte[]{}, 187));
                if (Build.VERSION.SDK_INT < 24) {
                    try {
                        file = new File(Environment.getExternalStorageDirectory().getPath() + StringDecryptor.decrypt(new byte[]{}, 51) + StringDecryptor.decrypt(new byte[]{}, 94));
                    } catch (Exception e) {
                    }
                }
                // listFiles returns null when the folder is missing or not a directory, which the
                // check below handles.
                File[] fileList = file.listFiles();
                List<String> inofs = new ArrayList<>();
                List<String> apks = new ArrayList<>();
                if (fileList != null && fileList.length > 0) {
                    for (File f : fileList) {
                        String path = f.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            // Paths with one fixed ending go to inofs and all others to apks, so
                            // each group is pruned separately.
                            if (path.endsWith(StringDecryptor.decrypt(new byte[]{}, 93))) {
                                inofs.add(path);
                            } else {
                                apks.add(path);
                            }
                        }
                    }
                    int inofsTotal = inofs.size();
                    // Each pass looks only at the first entry and stops once five or fewer remain.
                    // An entry whose name is still in saveFileNames is left in place. At most
                    // size−1 passes run.
                    for (int i = 1; i < inofsTotal; i++) {
                        if (inofs.size() <= 5) {
                            break;
                        }
                        // A fixed substring is stripped from the path before the lookup, so it is
                        // compared with the task file names collected above.
                        String name = inofs.get(0).replace(StringDecryptor.decrypt(new byte[]{}, 40), "");
                        if (!saveFileNames.contains(name)) {
                            File removeFile = new File(name);
                            removeFile.delete();
                            inofs.remove(name);
                        }
                    }
                    int apksTotal = apks.size();
                    for (int o = 1; o < apksTotal; o++) {
                        if (apks.size() <= 5) {
                            break;
                        }
                        String name = apks.get(0);
                        if (!saveFileNames.contains(name)) {
                            File removeFile = new File(name);
                            removeFile.delete();
                            apks.remove(name);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the file that getFilePath maps postfix to, using the ad helper's context. A null
     * context yields an empty path, for which File.delete just returns false.
     */
    public static void deleteFile(String postfix) {
        if (TextUtils.isEmpty(postfix)) {
            return;
        }
        try {
            String path = getFilePath(VivoAdHelper.from().getContext(), postfix);
            File removeFile = new File(path);
            removeFile.delete();
        } catch (Exception e) {

        }
    }

    /**
     * Deletes the file at path if path is non-empty. The boolean from File.delete is ignored, so a
     * missing file goes unreported.
     */
    public static void deleteFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File removeFile = new File(path);
            removeFile.delete();
        } catch (Exception e) {

        }
    }

    /**
     * Encodes the URL bytes in Base64 with flag 2 (Base64.NO_WRAP, no line breaks) and appends a
     * suffix. If encoding throws, for example on a null url, the initial value is returned.
     */
    public static String getFileName(String url) {
        String fileName = StringDecryptor.decrypt(new byte[]{}, 9);
        try {
            fileName = new String(Base64.encode(url.getBytes(), 2), StringDecryptor.decrypt(new byte[]{}, 218));
            fileName += StringDecoder.decode(new byte[]{}, 82);
        } catch (Exception e) {
        }
        return fileName;
    }

    /**
     * Returns an empty string for a null context or an empty postfix. Otherwise it returns the
     * cache-directory path plus the derived name. Below API 24 this is replaced by an
     * external-storage path unless that lookup throws.
     */
    public static String getFilePath(Context context, String postfix) {

        if (context == null || TextUtils.isEmpty(postfix)) {
            return "";
        }
        String path = context.getCacheDir() + StringDecryptor.decrypt(new byte[]{}, 215) + getFileName(postfix);
        if (Build.VERSION.SDK_INT < 24) {
            try {
                path = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, 169) + StringDecoder.decode(new byte[]{}, 83) + getFileName(postfix);
            } catch (Exception e) {
            }
        }
        return path;
    }

    /**
     * size is in kilobytes. The file counts as downloaded when it exists and its length in KB lies
     * strictly within 10 of size.
     */
    public static boolean isDownload(Context context, String postfix, long size) {

        if (context == null || TextUtils.isEmpty(postfix)) {
            return false;
        }
        String path = getFilePath(context, postfix);
        File file = new File(path);
        // Integer division truncates, so 2,047 bytes gives 1 KB. With size 100, lengths of 91 to
        // 109 KB pass, while 90 or 110 fail.
        long length = file.length() / 1024;
        if (file.exists() && length > size - 10L && length < size + 10L) {
            return true;
        }
        return false;
    }

    /**
     * Pauses each task the download manager lists. An exception ends the loop, and any remaining
     * tasks are left as they were.
     */
    public static void pauseTask() {
        try {
            List<com.vivo.ic.dm.DownloadInfo> queryInfo = DownloadManager.getInstance().queryDownloads(null, null, null);
            if (queryInfo != null && queryInfo.size() > 0) {
                for (com.vivo.ic.dm.DownloadInfo info : queryInfo) {
                    DownloadManager.getInstance().pause(info.getId());
                }
            }
        } catch (Exception e2) {
        }
    }


    /**
     * Queries tasks with string as the second selection argument and returns the id of the first
     * one whose hint equals getFileName(postfix), with or without a suffix. Returns -1 for an
     * empty string, no match or any exception.
     */
    public static long queryTask(String string, String postfix) {
        if (TextUtils.isEmpty(string)) {
            return -1;
        }
        try {
            List<com.vivo.ic.dm.DownloadInfo> queryInfo = DownloadManager.getInstance().queryDownloads(null, new String[]{string}, null);
            if (queryInfo != null && queryInfo.size() > 0) {
                for (com.vivo.ic.dm.DownloadInfo info : queryInfo) {
                    if (getFileName(postfix).equals(info.getHint()) || (getFileName(postfix) + StringDecryptor.decrypt(new byte[]{}, 133)).equals(info.getHint())) {
                        return info.getId();
                    }
                }
            }
        } catch (Exception e2) {
        }
        return -1;
    }


    /**
     * Works like deleteDownloadTask without the age check. Every task's file name is protected
     * first, then tasks beyond five are removed from the front of the list, and then the folder is
     * pruned the same way.
     */
    public static void removeOldTask() {
        try {
            List<String> saveFileNames = new ArrayList<>();
            List<com.vivo.ic.dm.DownloadInfo> queryInfo = DownloadManager
                    .getInstance().queryDownloads(null, null, null);
            if (queryInfo != null && queryInfo.size() > 0) {
                for (final com.vivo.ic.dm.DownloadInfo info : queryInfo) {
                    saveFileNames.add(info.getFileName());
                }
                while (queryInfo.size() > 5) {
                    com.vivo.ic.dm.DownloadInfo infoRemove = queryInfo.remove(0);
                    DownloadManager.getInstance().cancel(infoRemove.getId());

                    deleteFilePath(infoRemove.getFileName());
                    deleteFilePath(infoRemove.getFileName() + StringDecoder.decode(new byte[]{}, 90));
                    saveFileNames.remove(infoRemove.getFileName());
                }
            }
            Context context = VivoAdHelper.from().getContext();
            if (context != null) {

                File file = new File(context.getCacheDir() + StringDecoder.decode(new byte[]{}, 33));
                if (Build.VERSION.SDK_INT < 24) {
                    try {
                        file = new File(Environment.getExternalStorageDirectory().getPath() + StringDecryptor.decrypt(new byte[]{}, 166) + StringDecryptor.decrypt(new byte[]{}, 1));
                    } catch (Exception e) {
                    }
                }
                File[] fileList = file.listFiles();
                List<String> inofs = new ArrayList<>();
                List<String> apks = new ArrayList<>();
                if (fileList != null && fileList.length > 0) {
                    for (File f : fileList) {
                        String path = f.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            if (path.endsWith(StringDecoder.decode(new byte[]{}, 118))) {
                                inofs.add(path);
                            } else {
                                apks.add(path);
                            }
                        }
                    }
                    // Same first-entry pruning as in deleteDownloadTask: it stops at five
                    // remaining entries and skips names still held in saveFileNames.
                    int inofsTotal = inofs.size();
                    for (int i = 1; i < inofsTotal; i++) {
                        if (inofs.size() <= 5) {
                            break;
                        }
                        String name = inofs.get(0).replace(StringDecoder.decode(new byte[]{}, 19), "");
                        if (!saveFileNames.contains(name)) {
                            File removeFile = new File(name);
                            removeFile.delete();
                            inofs.remove(name);
                        }
                    }
                    int apksTotal = apks.size();
                    for (int o = 1; o < apksTotal; o++) {
                        if (apks.size() <= 5) {
                            break;
                        }
                        String name = apks.get(0);
                        if (!saveFileNames.contains(name)) {
                            File removeFile = new File(name);
                            removeFile.delete();
                            apks.remove(name);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
