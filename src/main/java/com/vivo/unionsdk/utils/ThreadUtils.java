/*
 * Runs work on the main thread through a Handler bound to the main looper, or in the background on
 * a cached pool. The pool creates threads as needed, reuses idle ones, and lets them end after a
 * minute unused. The delayed post and removeFromUiThread act on the same handler, so a delayed
 * task can be cancelled by passing the same Runnable.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's main-thread handler and its worker pool. */
public class ThreadUtils {
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Names the threads unionsdk-1, unionsdk-2 and so on, using one counter shared by
            // every thread the pool creates.
            return new Thread(r, "unionsdk-" + count.incrementAndGet());
        }
    };
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(sThreadFactory);

    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs at once, before this method returns. On any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            UI.post(task);
        }
    }

    public static void runOnUiThread(long delayMillis, Runnable task) {
        // Always posts, even from the main thread, so the task never runs before this method
        // returns.
        UI.postDelayed(task, delayMillis);
    }

    public static void removeFromUiThread(Runnable task) {
        UI.removeCallbacks(task);
    }

    public static void runOnWorkerThread(Runnable task) {
        WORKER.execute(task);
    }
}
