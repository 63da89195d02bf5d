package app.update.dialog;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.activity.StatusResult;
import app.config.loader.FileOpener;
import app.device.info.TaskManager;
import app.download.task.TaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The game's update: the server's update answer, the download of the new package through the
 * TaskManager (DownloadWorker), its progress in the dialog (UpdateDialogTask), and the result for
 * the engine: StatusResult 17 with the downloaded file's path, "" when the download failed.
 */
public class UpdateDialog {
    public TaskManager downloadService;
    private ServerConfig info;
    private ProgressBar progressBar;

    public static ServerConfig getUpdateInfo(UpdateDialog dialog) {
        return dialog.info;
    }

    public void setUpdateInfo(ServerConfig info) {
        this.info = info;
    }

    /** The app has a dialog of its own (its icon was found): the update is downloaded at once. */
    public static void startDownloadForCode(UpdateDialog dialog, Activity activity, int iconId, ServerConfig config, int code) {
        startDownload(dialog, activity, config, false);
    }

    /** Downloads the package into the app's files; silent is a download that the dialog did not ask for. */
    public static void startDownload(UpdateDialog dialog, Activity activity, ServerConfig info, boolean silent) {
        if (!EventBus.getDefault().isRegistered(dialog)) {
            EventBus.getDefault().register(dialog);
        }
        dialog.downloadService = TaskManager.getInstance();
        String name = Uri.parse(info.getUrl()).getLastPathSegment();
        name = name == null ? null : new File(name).getName();
        if ("".equals(name) || ".".equals(name) || "..".equals(name)) {
            name = null;
        }
        dialog.downloadService.download(activity, info.getUrl(), new File(activity.getFilesDir(), name == null ? "update.apk" : name));
    }

    /** The download button: opens the package downloaded before, else downloads it with its progress on the bar. */
    public void updateProgressView(Activity activity, String savedPath, ServerConfig info, TextView statusText, ProgressBar progressBar, int updateCode) {
        this.progressBar = progressBar;
        if (!TextUtils.isEmpty(savedPath) && new File(savedPath).exists()) {
            FileOpener.openFile(activity, new File(savedPath));
        } else {
            startDownload(this, activity, info, false);
        }
    }

    public void updateDownloadState(Activity activity, String savedPath, ServerConfig info, TextView buttonText, TextView statusText, ProgressBar progressBar, int updateCode) {
        updateProgressView(activity, savedPath, info, statusText, progressBar, updateCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskEvent(TaskEvent event) {
        if (progressBar != null && event.state < 3) {
            progressBar.setProgress(event.progress);
        }
        if (event.state == 2) {
            if (info != null) {
                info.setDownloaded(true);
            }
            EventBus.getDefault().post(new StatusResult(17, event.path));
            EventBus.getDefault().unregister(this);
        } else if (event.state == 3) {
            EventBus.getDefault().post(new StatusResult(17, ""));
            EventBus.getDefault().unregister(this);
        }
    }
}
