/*
 * Keeps one process-wide background looper thread, started when the class loads, with static
 * helpers that queue, replace or cancel runnables on it.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import app.crypto.StringDecoder;

public class BackgroundHandler {
    public interface Callback2 {
        void onResult(Object obj);
    }

    private static HandlerThread thread = new PriorityHandlerThread(StringDecoder.decode(new byte[]{}, 108));
    private static Handler handler;

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Clears every queued message with this code first, so calling twice with code 5 before the
     * thread runs leaves only the second runnable pending.
     */
    public static void replaceMessage(int what, Runnable runnable) {
        handler.removeMessages(what);
        Message msg = Message.obtain(handler, runnable);
        msg.what = what;
        msg.sendToTarget();
    }

    public static void post(Runnable run) {
        postDelayedWithPriority(run, 0L, Thread.NORM_PRIORITY);
    }

    public static void postWithPriority(Runnable run, int priority) {
        postDelayedWithPriority(run, 0L, priority);
    }

    // Runs inline when already on the background thread and no delay is asked, otherwise posts to it.
    public static void postDelayedWithPriority(Runnable run, long delay, int priority) {
        // Priority is set on each call, even when the runnable then runs inline, so the last
        // caller's value holds for later work on this thread.
        thread.setPriority(priority);
        if (delay <= 0 && thread.getThreadId() == Process.myTid()) {
            run.run();
        } else {
            handler.postDelayed(run, delay);
        }
    }

    public static void cancel(Runnable run) {
        handler.removeCallbacks(run);
    }
}
