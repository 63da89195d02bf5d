/*
 * Checks for a client plug-in update. checkUpdate posts the app's package name and version to the
 * update address, and the parser turns the answer's data object into a DownloadTask. The success
 * callback hands that task to ApkInstaller only when it has a url; failures and empty answers are
 * only logged.
 */
package com.vivo.unionsdk.module.update.check;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.AppConfig;
import com.vivo.unionsdk.install.apk.ApkInstaller;
import com.vivo.unionsdk.module.update.check.task.DownloadTask;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataLoadError2;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.net.FileDownloader;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONObject;

import java.util.HashMap;

/** Asks the server whether a newer client plug-in is offered and, if one is, installs it. */
public class UpdateDispatcher {
    private static final String TAG = "UpdateDispatcher";

    public static void checkUpdate(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", context.getPackageName());
        params.put("appVersion", Helpers.formatPackageVersion(context));
        FileDownloader.request(AppConfig.UPDATE_URL, params, new DataLoadCallback() {
            @Override
            public void onDataLoadSucceeded(DataResult result) {
                // The task arrives as the result's untyped data; it is null when the answer had no
                // data object, because the parser then never sets it.
                DownloadTask task = result == null ? null : (DownloadTask) result.getData();
                // optString returns an empty string for a missing url, so isEmpty covers both an
                // absent and a blank url.
                if (task == null || TextUtils.isEmpty(task.url)) {
                    LOG.d(TAG, "no plug-in update");
                    return;
                }
                ApkInstaller.downloadAndInstall(context, task);
            }

            @Override
            public void onDataLoadFailed(DataLoadError2 error) {
                LOG.d(TAG, "update check failed");
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                DataResult result = new DataResult();
                // A missing data object is not an error: an empty DataResult comes back, which the
                // callback treats as no update.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    DownloadTask task = new DownloadTask();
                    // Missing fields become empty strings or 0, never null.
                    task.url = data.optString("url");
                    task.md5 = data.optString("md5");
                    task.packageName = data.optString("packageName");
                    task.versionCode = data.optInt("versionCode");
                    result.setData(task);
                }
                return result;
            }
        });
    }
}
