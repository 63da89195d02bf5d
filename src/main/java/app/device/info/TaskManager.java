package app.device.info;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.download.task.DownloadWorker;

/** The app's background tasks; a download is DownloadWorker work (WorkManager) named by its URL. */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private Context context;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Downloads the URL into the file and opens it when done; a download of the URL that runs goes on. */
    public void download(Context context, String url, File file) {
        this.context = context.getApplicationContext();
        // the same keys DownloadWorker reads its input with
        Data input = new Data.Builder()
                .putString(StringDecryptor.decrypt(new byte[]{}, 0x9f), file.getPath())
                .putBoolean(StringDecoder.decrypt(new byte[]{}, 0xb8), true)
                .putInt(StringDecoder.decrypt(new byte[]{}, 0x49), 1)
                .putInt(StringDecryptor.decrypt(new byte[]{}, 0xf7), 1)
                .putLong(StringDecoder.decrypt(new byte[]{}, 0x15), url.hashCode())
                .putBoolean(StringDecoder.decrypt(new byte[]{}, 0xf0), true)
                .putString(StringDecoder.decrypt(new byte[]{}, 0x9a), "apk")
                .putString(StringDecoder.decrypt(new byte[]{}, 0x1b), file.getName())
                .putString(StringDecryptor.decrypt(new byte[]{}, 0x67), url)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class).setInputData(input).build();
        WorkManager.getInstance(this.context).enqueueUniqueWork(url, ExistingWorkPolicy.KEEP, request);
    }

    /** Stops the download of the URL, if one runs. */
    public void cancel(String url) {
        if (context != null) {
            WorkManager.getInstance(context).cancelUniqueWork(url);
        }
    }
}
