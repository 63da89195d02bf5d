/*
 * Reads an identifier from a content provider on a dedicated HandlerThread while the caller
 * blocks. getInstance must run first: it creates the singleton, starts the thread and handler,
 * builds the ProviderReader and sets the enabled flag through a reflective string getter. getOuid
 * calls request, which posts a message through sendRequest and waits on the shared lock for up to
 * 2000 ms. The handler thread stores the provider result in pendingId and notifies the lock, and
 * request then moves that result into cachedOuid. A type-0 ChangeObserver calls request again
 * whenever the provider reports a change.
 */
package app.sdk.store;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 核心控制层
 */
public class OuidManager {

    public static HandlerThread handlerThread;
    public static Handler handler;
    public static String cachedOuid;
    public static boolean enabled;
    public static volatile OuidManager instance = null;
    public static volatile ProviderReader reader = null;
    /**
     * Hand-off slot between threads: the handler thread writes it just before notifying lock, and
     * request reads and clears it after waking.
     */
    public static String pendingId;
    public static Context appContext;
    /**
     * Monitor shared by request, which waits on it, and the handler thread, which notifies it.
     */
    public static Object lock = new Object();

    /**
     * One observer slot per request type; getOuid treats a non-null typeZeroObserver as meaning
     * the type-0 observer is already registered.
     */
    public static ChangeObserver typeZeroObserver;
    public static ChangeObserver typeOneObserver;
    public static ChangeObserver typeTwoObserver;

    // 预先解码字符串，结果不保留
    static {
        StringDecryptor.decrypt(new byte[]{}, 103);
        StringDecoder.decode(new byte[]{}, 187);
        StringDecoder.decode(new byte[]{}, 208);
        StringDecoder.decode(new byte[]{}, 178);
        StringDecoder.decode(new byte[]{}, 29);
        StringDecryptor.decrypt(new byte[]{}, 149);
        StringDecryptor.decrypt(new byte[]{}, 145);
        StringDecryptor.decrypt(new byte[]{}, 215);
    }

    public static void startHandlerThread() {
        handlerThread = new HandlerThread(StringDecryptor.decrypt(new byte[]{}, 94));
        handlerThread.start();
        // The handler is bound to the new thread's looper, so handleMessage and the provider query
        // it makes run off the calling thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Code 11 is the what value that sendRequest sets.
                    case 11:
                        int type = msg.getData().getInt(StringDecryptor.decrypt(new byte[]{}, 172));
                        String value = msg.getData().getString(StringDecryptor.decrypt(new byte[]{}, 17));
                        OuidManager.setPendingId(OuidManager.getReader().queryValue(type, value));
                        // The notify needs the monitor, and request holds it from sending until it
                        // enters wait. So the notify cannot run before the waiter is waiting.
                        synchronized (OuidManager.getLock()) {
                            OuidManager.getLock().notify();
                        }
                        break;
                    default:
                        Log.e(StringDecryptor.decrypt(new byte[]{}, 57), StringDecryptor.decrypt(new byte[]{}, 10));
                        break;
                }
            }
        };
    }

    public static void checkEnabled() {
        String value = invokeStringGetter(StringDecryptor.decrypt(new byte[]{}, 111), StringDecryptor.decrypt(new byte[]{}, 45));
        // enabled is true only when the looked-up string equals one decoded constant; if the
        // reflective call throws, the default passed above is compared instead.
        enabled = StringDecoder.decode(new byte[]{}, 233).equals(value);
    }

    public boolean isEnabled() {
        return OuidManager.enabled;
    }

    /**
     * Builds state lazily in two stages: first the instance, then, while reader is still null, the
     * handler thread, the reader and the enabled flag. Only the application context is stored.
     */
    public static OuidManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OuidManager.class) {
                appContext = context.getApplicationContext();
                instance = new OuidManager();
            }
        }
        // A null reader marks that the worker thread and enabled flag have not been set up yet.
        if (reader == null) {
            synchronized (OuidManager.class) {
                appContext = context.getApplicationContext();
                startHandlerThread();
                reader = new ProviderReader(appContext);
                checkEnabled();
            }
        }
        return instance;
    }

    public static ProviderReader getReader() {
        return reader;
    }

    /**
     * 通过反射调用静态方法读取值，失败时返回默认值
     */
    public static String invokeStringGetter(String key, String defaultValue) {
        try {
            try {
                Class<?> clz = Class.forName(StringDecryptor.decrypt(new byte[]{}, 180));
                Method getMethod = clz.getMethod(StringDecoder.decode(new byte[]{}, 103), String.class, String.class);
                return (String) getMethod.invoke(clz, key, StringDecoder.decode(new byte[]{}, 132));
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        } catch (Throwable ignored) {
            return defaultValue;
        }

    }

    public static Object getLock() {
        return lock;
    }

    public static String setPendingId(String value) {
        pendingId = value;
        return pendingId;
    }

    /**
     * Returns null when disabled and the cached value when there is one. Otherwise it blocks in
     * request for up to about 2000 ms and returns whatever is then in cachedOuid, which is still
     * null after a timeout.
     */
    public String getOuid() {
        if (!isEnabled()) {
            return null;
        }
        if (cachedOuid != null) {
            return cachedOuid;
        }
        // 一次性只读取
        request(0, null);
        // 注册OUID数据库监听状态变化
        if (typeZeroObserver == null) {
            registerObserver(appContext, 0, null);
        }
        return cachedOuid;
    }

    /**
     * 通过异步队列获取数据
     */
    public final void sendRequest(int type, String value) {
        // obtainMessage returns a pooled Message that already targets handler.
        Message msg = handler.obtainMessage();
        msg.what = 11;
        Bundle bud = new Bundle();
        bud.putInt(StringDecoder.decode(new byte[]{}, 179), type);
        // value is bundled only for types 1 and 2, whose provider URIs are built by appending
        // value. Types 0 and 4 send only the type.
        if (type == 1 || type == 2) {
            bud.putString(StringDecoder.decode(new byte[]{}, 165), value);
        }
        msg.setData(bud);
        handler.sendMessage(msg);
    }

    /**
     * 因为DB I/O在子线程中，主线程通过handler发消息到子线程，
     * 在主线程无法取到异步的返回
     * 此处使用wait阻塞超时通信
     */
    public void request(int type, String value) {
        // Holding lock across sendRequest and wait is what keeps the handler's notify from
        // arriving before the wait starts.
        synchronized (lock) {
            sendRequest(type, value);
            // wait(2000) returns the same way on a notify and on a timeout, so elapsed time tells
            // them apart. For example, a wake after 150 ms gives 150 < 2000 and the result is
            // used, while a full 2000 ms counts as a timeout. An interrupt also ends the wait
            // early and takes the result branch.
            long start = SystemClock.uptimeMillis();
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long end = SystemClock.uptimeMillis();
            if ((end - start) < 2000L) {
                // Only type 0 keeps the result, by moving it into cachedOuid. Types 1, 2 and 4
                // just clear pendingId after checking it.
                switch (type) {
                    case 0:
                        cachedOuid = pendingId;
                        pendingId = null;
                        break;
                    case 1:
                        if (pendingId != null) {
                            pendingId = null;
                        } else {
                            Log.e(StringDecryptor.decrypt(new byte[]{}, 34), StringDecoder.decode(new byte[]{}, 98));
                        }
                        break;
                    case 2:
                        if (pendingId != null) {
                            pendingId = null;
                        } else {
                            Log.e(StringDecryptor.decrypt(new byte[]{}, 35), StringDecryptor.decrypt(new byte[]{}, 39));
                        }
                        // 继续执行下一分支
                    case 4:
                        pendingId = null;
                        break;
                    default:
                        break;
                }
            } else {
                // On timeout nothing is read or cleared, so a result that arrives late stays in
                // pendingId until the next completed request.
                Log.d(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 12));
            }

        }
    }

    /**
     * Binds the observer to the current instance, so getInstance must have run. Type 0 watches a
     * fixed URI and its descendants, and types 1 and 2 watch only a URI ending in value. Any other
     * type registers nothing.
     */
    public static void registerObserver(Context context, int type, String value) {
        switch (type) {
            case 0:
                typeZeroObserver = new ChangeObserver(instance, 0, null);
                context.getContentResolver().registerContentObserver(Uri.parse(StringDecryptor.decrypt(new byte[]{}, 65)),
                        true,
                        typeZeroObserver);
                break;
            case 1:
                typeOneObserver = new ChangeObserver(instance, 1, value);
                context.getContentResolver().registerContentObserver(Uri.parse(StringDecoder.decode(new byte[]{}, 206) + value),
                        false,
                        typeOneObserver);
                break;
            case 2:
                typeTwoObserver = new ChangeObserver(instance, 2, value);
                context.getContentResolver().registerContentObserver(Uri.parse(StringDecoder.decode(new byte[]{}, 108) + value),
                        false,
                        typeTwoObserver);
                break;
            default:
                break;
        }

    }
}
