// Stand-in for the vendor download library (com.vivo.ic.dm, not served): keeps its downloads in memory and fetches each URL into its file on a worker thread.
package com.vivo.ic.dm;

import android.content.ContentValues;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadManager {
    /** The columns of a download that start() reads, as in Android's download provider. */
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_FILE_NAME_HINT = "hint";

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<Long, DownloadInfo> downloads = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return true;
    }

    public long start(ContentValues values) {
        DownloadInfo info = new DownloadInfo(nextId.getAndIncrement(),
                values.getAsString(COLUMN_URI), values.getAsString(COLUMN_FILE_NAME_HINT));
        downloads.put(info.id, info);
        run(info);
        return info.id;
    }

    public void pause(long id) {
        DownloadInfo info = downloads.get(id);
        if (info != null && Downloads.Impl.isDownloading(info.status)) {
            info.status = Downloads.Impl.STATUS_PAUSED_BY_APP;
        }
    }

    public void resume(long id) {
        DownloadInfo info = downloads.get(id);
        if (info != null && Downloads.Impl.isStatusPause(info.status)) {
            info.status = Downloads.Impl.STATUS_PENDING;
            // Unlike Android's download provider, which resumes with a byte range, this runs the
            // fetch again from the first byte and rewrites the file.
            run(info);
        }
    }

    public void cancel(long id) {
        // Unlike Android's remove, which also deletes the file, this only drops the entry; a
        // running fetch stops at its next read and its partial file stays.
        downloads.remove(id);
    }

    /** All downloads, oldest first; the selection is left to the caller. */
    public List<DownloadInfo> queryDownloads(String selection, String[] selectionArgs, String sortOrder) {
        List<DownloadInfo> list = new ArrayList<>(downloads.values());
        list.sort((a, b) -> Long.compare(a.id, b.id));
        return list;
    }

    private void run(final DownloadInfo info) {
        worker.execute(() -> {
            if (info.status != Downloads.Impl.STATUS_PENDING || !downloads.containsKey(info.id)) {
                return;
            }
            info.status = Downloads.Impl.STATUS_RUNNING;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(info.uri).openConnection();
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    info.status = code >= 400 && code < 600 ? code : Downloads.Impl.STATUS_UNKNOWN_ERROR;
                    return;
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(info.fileName)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (info.status != Downloads.Impl.STATUS_RUNNING || !downloads.containsKey(info.id)) {
                            return;
                        }
                        out.write(buf, 0, n);
                    }
                }
                info.status = Downloads.Impl.STATUS_SUCCESS;
            } catch (Exception e) {
                info.status = Downloads.Impl.STATUS_UNKNOWN_ERROR;
            } finally {
                info.lastMod = System.currentTimeMillis();
            }
        });
    }
}
