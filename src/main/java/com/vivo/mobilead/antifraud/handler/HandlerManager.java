/*
 * Keeps one process-wide set of handlers: five background HandlerThreads numbered 1, 2, 4, 6 and
 * 7, plus the main looper as 3, so work can be posted to a thread by number. The first getInstance
 * builds them all and maps each looper thread's id to its number, which is how currentHandlerId
 * knows which managed thread is running. quitAll stops the background loopers and drops the
 * singleton, so the next getInstance starts a new set.
 */
package com.vivo.mobilead.antifraud.handler;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;

public class HandlerManager {
    private static String label = "";
    private static int threadIdTwo = 2;
    private static int mainThreadId = 3;
    private static int threadIdOne = 1;
    private static int threadIdFour = 4;
    private static int threadIdSeven = 7;
    private static int threadIdSix = 6;
    private static int[] workerThreadIds = new int[]{
            threadIdOne,
            threadIdTwo,
            threadIdFour,
            threadIdSix,
            threadIdSeven
    };
    private static HandlerManager instance = null;
    private Map<Long, Integer> handlerIdByThread;
    private SparseArray<Handler> handlers;

    private HandlerManager() {
        this.handlerIdByThread = new HashMap();
        this.handlers = new SparseArray();
        int[] ids = workerThreadIds;
        int count = ids.length;

        for (int i = 0; i < count; ++i) {
            int id = ids[i];
            // Each thread is named with a decoded prefix followed by its number; getLooper blocks
            // until that thread's looper is ready.
            HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[0], 250) + id);
            thread.start();
            Handler h = new Handler(thread.getLooper());
            this.handlerIdByThread.put(thread.getLooper().getThread().getId(), id);
            this.handlers.put(id, h);
        }

        // The main looper goes into the same two tables, so posting to id 3 runs work on the UI
        // thread.
        Handler h = new Handler(Looper.getMainLooper());
        this.handlerIdByThread.put(h.getLooper().getThread().getId(), mainThreadId);
        this.handlers.put(mainThreadId, h);
    }

    private int getHandlerIdForThread(long id) {
        // Unboxing a null throws NullPointerException for an unregistered thread, so
        // currentHandlerId must only be called from one of the six managed threads.
        return this.handlerIdByThread.get(id);
    }

    public static synchronized void quitAll() {
        if (instance != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (Map.Entry<Long, Integer> threadHandler : instance.handlerIdByThread.entrySet()) {
                // the main looper must never be quit
                if (threadHandler.getKey() != mainHandler.getLooper().getThread().getId()) {
                    Handler h = instance.getHandler(threadHandler.getValue());
                    // Queued messages are removed first, so neither quit path delivers work still
                    // waiting in the queue.
                    h.removeCallbacksAndMessages(null);
                    if (Build.VERSION.SDK_INT >= 18) {
                        h.getLooper().quitSafely();
                    } else {
                        h.getLooper().quit();
                    }
                }
            }

            // After this, getInstance creates fresh threads, while Handlers fetched earlier still
            // point at the quit loopers.
            instance.handlerIdByThread.clear();
            instance.handlers.clear();
            instance = null;
        }
    }

    public static HandlerManager getInstance() {
        synchronized(HandlerManager.class) {
            if (instance == null) {
                synchronized(HandlerManager.class) {
                    if (instance == null) {
                        instance = new HandlerManager();
                    }
                }
            }

            return instance;
        }
    }

    public final int currentHandlerId() {
        long id = Thread.currentThread().getId();
        return this.getHandlerIdForThread(id);
    }

    public final Handler getHandler(int id) {
        return this.handlers.get(id);
    }

    public final void post(Runnable r, int handler) {
        this.postWithOptions(r, handler, false, 0L, false);
    }

    public final void postDelayed(Runnable r, int handler, long delay, boolean clearExisting) {
        this.postWithOptions(r, handler, false, delay, clearExisting);
    }

    public final void postWithOptions(Runnable r, int handler, boolean postAtFront, long postDelay, boolean postClearRemoval) {
        Handler h = this.getHandler(handler);
        // An unknown number returns null here and the runnable is dropped without any error.
        if (h == null) {
            return;
        } else {
            // Removing pending posts of the same Runnable keeps at most one copy queued, e.g.
            // calling postDelayed again with clearExisting true restarts its delay.
            if (postClearRemoval) {
                h.removeCallbacks(r);
            }

            // Posting at the front ignores postDelay and runs r ahead of all queued messages.
            if (postAtFront) {
                h.postAtFrontOfQueue(r);
            } else {
                h.postDelayed(r, postDelay);
            }

        }
    }
}
