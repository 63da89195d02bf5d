/*
 * Runs on the main thread after FileLoadTask posts it, passing a decoded cached bitmap to that
 * task's listener under its URL key. Anything the listener throws is caught and printed rather
 * than reaching the looper.
 */
package bitmap.cache;

import android.graphics.Bitmap;

class DeliverRunnable implements Runnable {
    private final FileLoadTask task;
    private final Bitmap bitmap;

    DeliverRunnable(FileLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            task.listener.onSuccess(task.path, bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
