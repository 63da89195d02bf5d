/*
 * HandlerThread whose one-argument constructor reads the shared PriorityThread.priorityEnabled
 * flag, logs it with the name, and picks background priority when the flag is set or default
 * priority otherwise; the two-argument form takes the given priority as is.
 */
package com.vivo.ic.dm.thread;

import android.os.HandlerThread;
import android.os.Process;

import android.util.Log;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PriorityHandlerThread extends HandlerThread {
    private static final String tag = null;

    private static boolean isPriorityEnabled(String name) {
        boolean enabled = PriorityThread.priorityEnabled;
        String message = StringDecryptor.decrypt(new byte[]{}, 72) + enabled
                + StringDecryptor.decrypt(new byte[]{}, 98) + name;
        Log.d(StringDecoder.decode(new byte[]{}, 6), message);
        return enabled;
    }

    public PriorityHandlerThread(String name) {
        super(name, isPriorityEnabled(name) ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }

    public PriorityHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
