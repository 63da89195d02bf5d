/*
 * Routes SDK tasks to threads. The pool methods forward to ThreadUtils, while the worker methods
 * share one HandlerThread whose queue runs tasks in order and supports delays and removal.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The SDK's background threads: the pools of ThreadUtils, and one worker thread for tasks that
 * are timed or removed again.
 */
public class WorkerThread {
    /**
     * Made on first use and never quit, so its thread lives for the rest of the process.
     */
    private static Handler worker;

    /**
     * Synchronized so that two first callers cannot each start a thread.
     */
    private static synchronized Handler worker() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("ad-worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }

    public static <T> Future<T> submitOnExecutor(Callable<T> callable) {
        return ThreadUtils.submitOnExecutor(callable);
    }

    public static void runOnExecutor(Runnable runnable) {
        ThreadUtils.commonExecute(runnable);
    }

    /**
     * Does the same as runOnExecutor; both go to ThreadUtils.commonExecute.
     */
    public static void runExecute(Runnable runnable) {
        ThreadUtils.commonExecute(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        worker().post(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable, long delayMillis) {
        worker().postDelayed(runnable, delayMillis);
    }

    /**
     * Drops only pending posts of this exact Runnable instance from the worker queue; pool tasks
     * are not touched.
     */
    public static void removeCallbacks(Runnable runnable) {
        worker().removeCallbacks(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils.uiExecute(runnable);
    }
}
