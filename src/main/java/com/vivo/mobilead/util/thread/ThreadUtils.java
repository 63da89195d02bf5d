/*
 * Gives callers shared places to run work: fixed pools for reporting, common work and preference
 * writes, a cached pool for Callable jobs, the main-thread Handler, and a background HandlerThread
 * for one delayed task. Each executor sits in its own holder class, so the JVM builds it on first
 * use of that holder, and nothing here shuts it down. uiExecute and commonNonUiExecute check the
 * current Looper to choose between running inline and handing off.
 */
package com.vivo.mobilead.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ThreadUtils {
  /**
   * Used as both core and max size, so the report pool keeps two threads and extra tasks wait in
   * its unbounded queue.
   */
  private static final int REPORT_THREAD_COUNT = 2;

  private static final int COMMON_THREAD_COUNT = 4;

  /**
   * Keep-alive in seconds; because core equals max in each pool and core timeout is never enabled,
   * idle threads do not exit.
   */
  private static final int THREAD_ALIVE_TIME = 15;

  private static final String REPORT_THREAD_NAME = null;

  private static final String COMMON_THREAD_NAME = null;

  private static final String SUBMIT_THREAD_NAME = null;

  private static final String SHAREPRE_THREAD_NAME = null;

  private static final String DELAY_NAME = null;

  public static class SubmitExecuteHolder {
    /**
     * Grows without an upper bound and reuses idle threads; it backs submitOnExecutor.
     */
    private static ExecutorService INSTANCE = Executors.newCachedThreadPool(
            new AdThreadFactory(StringDecoder.decode(new byte[]{}, 0xf4))
    );

    private SubmitExecuteHolder() {
    }
  }

  public static class HotDelayExecuteHolder {
    private static final HandlerThread THREAD = new HandlerThread(StringDecryptor.decrypt(new byte[]{}, 0x9e));

    /**
     * Shared by executeTask and cancelExecuteTask.
     */
    private static Handler sInstance;

    static {
      // The thread must start first, because getLooper returns null for an unstarted thread and
      // otherwise waits until the looper exists.
      THREAD.start();
      sInstance = new Handler(THREAD.getLooper());
    }

    private HotDelayExecuteHolder() {
    }
  }

  public static class UiExecuteHolder {
    private static final Handler INSTANCE = new Handler(Looper.getMainLooper());

    private UiExecuteHolder() {
    }
  }

  public static class SharePreExecuteHolder {
    /**
     * One thread with an unbounded queue, so preference tasks run one at a time in submission
     * order.
     */
    private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(
            1,
            1,
            THREAD_ALIVE_TIME,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(),
            new AdThreadFactory(StringDecoder.decode(new byte[]{}, 0x44))
    );

    private SharePreExecuteHolder() {
    }
  }

  public static class ReportExecuteHolder {
    private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(
            REPORT_THREAD_COUNT,
            REPORT_THREAD_COUNT,
            THREAD_ALIVE_TIME,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(),
            new AdThreadFactory(StringDecryptor.decrypt(new byte[]{}, 0xac))
    );

    private ReportExecuteHolder() {
    }
  }

  public static class CommonExecuteHolder {
    /**
     * The unbounded deque means execute does not reject tasks for lack of room; tasks wait for one
     * of the four threads.
     */
    private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(
            COMMON_THREAD_COUNT,
            COMMON_THREAD_COUNT,
            THREAD_ALIVE_TIME,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(),
            new AdThreadFactory(StringDecoder.decode(new byte[]{}, 0x99))
    );

    private CommonExecuteHolder() {
    }
  }

  public static void reportExecute(Runnable runnable) {
    ReportExecuteHolder.INSTANCE.execute(runnable);
  }

  public static void commonExecute(Runnable runnable) {
    CommonExecuteHolder.INSTANCE.execute(runnable);
  }

  public static void uiExecute(Runnable runnable) {
    // On the main thread the runnable finishes before this call returns; from any other thread it
    // is posted and the call returns at once.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      runnable.run();
    } else {
      UiExecuteHolder.INSTANCE.post(runnable);
    }
  }
  public static void uiRemove(Runnable runnable) {
    // Drops only pending posts of this exact Runnable instance; one already running is unaffected.
    UiExecuteHolder.INSTANCE.removeCallbacks(runnable);
  }
  public static void uiExecute(Runnable runnable, long delayMs) {
    // Posts even from the main thread, so the runnable runs no sooner than delayMs later.
    UiExecuteHolder.INSTANCE.postDelayed(runnable, delayMs);
  }

  // Runs off the main thread: hands off to the pool only when called from the UI thread
  public static void commonNonUiExecute(Runnable runnable) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      CommonExecuteHolder.INSTANCE.execute(runnable);
    } else {
      // Runs on the caller's thread, which waits until the runnable finishes.
      runnable.run();
    }
  }

  public static void sharePreExecute(Runnable runnable) {
    SharePreExecuteHolder.INSTANCE.execute(runnable);
  }

  public static void executeTask(Runnable runnable, long time) {
    // Keeps at most one pending task: two calls 1000 ms apart leave only the second runnable, due
    // 1000 ms after that second call.
    cancelExecuteTask();
    HotDelayExecuteHolder.sInstance.postDelayed(runnable, time);
  }

  public static void cancelExecuteTask() {
    // A null token removes every pending callback and message on this handler.
    HotDelayExecuteHolder.sInstance.removeCallbacksAndMessages(null);
  }

  public static <T> Future<T> submitOnExecutor(Callable<T> job) {
    // Exceptions thrown by the job surface from Future.get rather than on the pool thread.
    return SubmitExecuteHolder.INSTANCE.submit(job);
  }

  public static void cancelUiExecute(Runnable runnable) {
    UiExecuteHolder.INSTANCE.removeCallbacks(runnable);
  }
}
