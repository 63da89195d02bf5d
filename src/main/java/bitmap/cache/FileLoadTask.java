/*
 * On a background thread, decodes the file that the loader's memoryCache records for a URL and
 * posts the outcome to the main thread. A decoded bitmap goes out through DeliverRunnable, and a
 * missing file or a thrown error goes to onError. The path field holds the URL key, not the file
 * path. It reports only to its own listener and never touches the loader's pendingCallbacks, so
 * cache hits are not shared between listeners the way downloads are.
 */
package bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.sdk.core.common.task.BackgroundTask;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

class FileLoadTask extends BackgroundTask {
    final String path;
    final BitmapLoader loader;
    final BitmapLoader.LoadListener listener;

    public FileLoadTask(BitmapLoader loader, String path, BitmapLoader.LoadListener listener) {
        this.loader = loader;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void doInBackground() {
        // The path is looked up again here, so the result reflects the map as it is when the task
        // runs, not when loadFromCache checked it.
        File file = new File(loader.memoryCache.get(path));
        // The file can be gone if ensureDirectory cleared the directory after the path was
        // recorded.
        if (file.exists()) {
            try {
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 235) + loader.memoryCache.get(path));
                Bitmap bitmap = BitmapFactory.decodeFile(loader.memoryCache.get(path));
                Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 111) + (bitmap == null));
                Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 72), StringDecryptor.decrypt(new byte[]{}, 173) + bitmap.getByteCount() + StringDecoder.decode(new byte[]{}, 95) + BitmapLoader.formatSize(bitmap.getByteCount()));
                if (bitmap != null) {
                    // Delivery is posted because listeners are called on the main thread on every
                    // path through the loader.
                    MainThread.getMainHandler().post(new DeliverRunnable(this, bitmap));
                }
            } catch (Throwable throwable) {
                // Errors raised while decoding or logging are reported on the main thread, like
                // successful results.
                MainThread.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(path, StringDecryptor.decrypt(new byte[]{}, 9));
                    }
                });
                throwable.printStackTrace();
            }
        } else {
            MainThread.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(path, StringDecryptor.decrypt(new byte[]{}, 24));
                }
            });
        }
    }
}
