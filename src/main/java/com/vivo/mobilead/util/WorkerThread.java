package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SDK's background threads: a pool for requests and one worker thread for timed tasks.
 */
public class WorkerThread {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler worker;

    private static synchronized Handler worker() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("ad-worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }

    public static <T> Future<T> submitOnExecutor(Callable<T> callable) {
        return EXECUTOR.submit(callable);
    }

    public static void runOnExecutor(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runExecute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        worker().post(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable, long delayMillis) {
        worker().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        worker().removeCallbacks(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        MainHandlerManager.getInstance().runOnUIThread(runnable);
    }
}
