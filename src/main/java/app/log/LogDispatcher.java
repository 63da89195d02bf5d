/*
 * Delivers Android Message objects on the main thread to registered listeners through one shared
 * handler instance. handleMessage runs on the main looper and checks the listener count. If there
 * are listeners it passes the message to dispatch; if there are none it logs an error. dispatch
 * copies the listener vector and calls each listener from the last to the first.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LogDispatcher extends Handler {
    public static final String TAG = LogDispatcher.class.getSimpleName();

    public Vector<Listener> listeners;

    /**
     * The holder class is initialised on first use, so the JVM builds INSTANCE lazily when
     * getInstance first runs.
     */
    public static class InstanceHolder {
        public static final LogDispatcher INSTANCE = new LogDispatcher();

        public static LogDispatcher get() {
            return INSTANCE;
        }
    }

    public static LogDispatcher getInstance() {
        return InstanceHolder.get();
    }

    public LogDispatcher() {
        super(Looper.getMainLooper());

        Log.e(TAG, StringDecryptor.decrypt(new byte[]{}, 2));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (listenerCount() > 0) {
            dispatch(msg);
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 220));
        }
    }

    public final void dispatch(Message msg) {
        // Working on an array copy means listeners added or removed during a callback do not
        // change this loop.
        Object[] listeners = this.listeners.toArray();

        int size = listeners.length;
        for (int i = size - 1; i >= 0; --i) {
            ((Listener) listeners[i]).onMessage(msg);
        }
    }

    public synchronized int listenerCount() {
        return listeners.size();
    }

    public interface Listener {
        void onMessage(Message msg);
    }
}
