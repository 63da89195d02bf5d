/*
 * Thread subclass whose constructors pass straight to Thread, adding behavior only in run, which
 * reads a shared flag when the thread starts.
 */
package com.vivo.ic.dm.thread;

import android.os.Process;

import android.util.Log;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Thread that lowers itself to background priority when enabled.
 */
public class PriorityThread extends Thread {
    private static final String tag = StringDecoder.decode(new byte[]{}, 120);

    /**
     * Shared by every PriorityThread and read by PriorityHandlerThread's one-argument constructor;
     * it is read only when a thread starts or a handler thread is built, so changing it later does
     * not affect threads already running.
     */
    public static boolean priorityEnabled = false;

    public PriorityThread() {
        super();
    }

    public PriorityThread(Runnable runnable) {
        super(runnable);
    }

    public PriorityThread(ThreadGroup group, Runnable runnable) {
        super(group, runnable);
    }

    public PriorityThread(String threadName) {
        super(threadName);
    }

    public PriorityThread(ThreadGroup group, String threadName) {
        super(group, threadName);
    }

    public PriorityThread(Runnable runnable, String threadName) {
        super(runnable, threadName);
    }

    public PriorityThread(ThreadGroup group, Runnable runnable, String threadName) {
        super(group, runnable, threadName);
    }

    public PriorityThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize) {
        super(group, runnable, threadName, stackSize);
    }

    @Override
    public void run() {
        if (priorityEnabled) {
            try {
                // With no thread id this call applies to the calling thread, which is this thread
                // since run executes on it; a failure is logged and the task still runs.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Exception e) {
                String message = StringDecryptor.decrypt(new byte[]{}, 213) + e.getMessage();
                Log.i(StringDecryptor.decrypt(new byte[]{}, 246), message);
            }
        }
        super.run();
    }
}
