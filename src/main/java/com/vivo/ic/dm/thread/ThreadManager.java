/*
 * Lazily created singleton that supplies two kinds of worker: a cached pool of PriorityThreads for
 * one-off tasks, and named single-thread loopers created on demand. Each name maps to one
 * IdleQuitHandler on its own PriorityHandlerThread. Posting under a name creates that thread if
 * absent, and the handler calls removeHandler after ten idle seconds, which quits the looper so a
 * later post under the same name builds a fresh one.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ThreadManager {
    private static final String TAG = StringDecryptor.decrypt(new byte[]{}, 217);

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    private static final int KEEP_ALIVE_SECONDS = 10;
    private static ThreadManager instance;

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    /**
     * Numbering starts at 1 and rises with each created thread across the pool's life, so names
     * stay distinct even after idle threads end.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable task) {
            return new PriorityThread(task, StringDecoder.decode(new byte[]{}, 71) + threadNumber.getAndIncrement());
        }
    };

    private final ExecutorService executor;

    private final ConcurrentHashMap<String, IdleQuitHandler> handlers = new ConcurrentHashMap<String, IdleQuitHandler>();

    private ThreadManager() {
        // A SynchronousQueue holds no tasks, so each execute hands off to an idle thread or starts
        // a new one up to Integer.MAX_VALUE threads, and allowCoreThreadTimeOut lets even the four
        // core threads end after ten idle seconds.
        SynchronousQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, threadFactory);
        executor.allowCoreThreadTimeOut(true);

        this.executor = executor;
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Synchronized together with removeHandler, so a name cannot be looked up while its handler is
     * being removed; getLooper blocks until the new thread has prepared its looper.
     */
    private synchronized Handler getHandler(String threadName) {
        Handler handler = handlers.get(threadName);
        if (handler == null) {
            String message = StringDecryptor.decrypt(new byte[]{}, 188) + threadName;
            Log.d(StringDecoder.decode(new byte[]{}, 157), message);
            HandlerThread thread = new PriorityHandlerThread(threadName);
            thread.start();

            handler = new IdleQuitHandler(threadName, thread.getLooper());
            handlers.put(threadName, (IdleQuitHandler) handler);
        }
        return handler;
    }

    public synchronized void removeHandler(String threadName) {
        String message = StringDecryptor.decrypt(new byte[]{}, 219) + threadName;
        Log.d(StringDecryptor.decrypt(new byte[]{}, 248), message);

        Handler handler = handlers.remove(threadName);
        if (handler != null) {
            Looper looper = handler.getLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    public void post2(Runnable r, String threadName) {
        Handler handler = getHandler(threadName);
        handler.post(r);
    }

    public void postDelayed2(Runnable r, String threadName, long delay) {
        Handler handler = getHandler(threadName);
        handler.postDelayed(r, delay);
    }

    /**
     * Drops queued messages with this code on that thread before sending, so only the newest
     * runnable for the key stays pending; the delayed variant below does the same after a delay.
     */
    public void postReplacing(Runnable r, String threadName, int messageKey) {
        Handler handler = getHandler(threadName);
        handler.removeMessages(messageKey);
        Message message = Message.obtain(handler, r);
        message.what = messageKey;
        message.sendToTarget();
    }

    public void postReplacingDelayed(Runnable r, String threadName, int messageKey, long delay) {
        Handler handler = getHandler(threadName);
        handler.removeMessages(messageKey);
        Message message = Message.obtain(handler, r);
        message.what = messageKey;
        handler.sendMessageDelayed(message, delay);
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }
}
