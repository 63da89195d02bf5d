/*
 * Handler that retires its looper thread after ten seconds without work. Sends track the latest
 * uptime that any non-quit message is due at. After each dispatch, once that time has passed, a
 * private quit message is queued ten seconds out, and a send due later than any before cancels it.
 * When the quit message is handled, ThreadManager drops and quits this thread, and the quitting
 * flag stops further quits from being armed.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import android.util.Log;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 不使用的Handler需要回收
 */
public class IdleQuitHandler extends Handler {
    private static final String tag = null;

    private static final boolean enabled = true;
    private static final int quitMessage = -0x1b;
    private static final int idleTimeoutMs = 10000;

    private boolean quitting = false;
    private long lastSendTime = -1;

    private final String threadName;

    public IdleQuitHandler(String threadName, Looper looper) {
        super(looper);
        this.threadName = threadName;
        log(StringDecryptor.decrypt(new byte[]{}, 84));
    }

    // Re-arms the idle timer once no message is pending in the future.
    private void scheduleQuit() {
        if (quitting) {
            return;
        }
        long dt = SystemClock.uptimeMillis() - lastSendTime;
        log(StringDecryptor.decrypt(new byte[]{}, 3) + dt + StringDecoder.decode(new byte[]{}, 209));
        // Example: with the latest send due at 5000 and now 4000, dt is -1000 and nothing is armed
        // until that later message dispatches and checks again.
        if (0 <= dt) {
            removeMessages(quitMessage);
            sendEmptyMessageDelayed(quitMessage, idleTimeoutMs);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        log(StringDecoder.decode(new byte[]{}, 47) + msg.what);
        super.dispatchMessage(msg);
        scheduleQuit();
    }

    @Override
    public void handleMessage(Message msg) {
        log(StringDecryptor.decrypt(new byte[]{}, 143) + msg.what);
        if (msg.what == quitMessage) {
            // The quitting flag is set here because dispatchMessage calls scheduleQuit right after
            // this returns, which would otherwise queue another quit.
            ThreadManager.getInstance().removeHandler(threadName);
            removeMessages(quitMessage);
            quitting = true;
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        log(StringDecoder.decode(new byte[]{}, 1) + msg.what);
        if (msg.what != quitMessage) {
            if (lastSendTime < uptimeMillis) {
                lastSendTime = uptimeMillis;
                removeMessages(quitMessage);
            }
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    private void log(String message) {
        message = threadName + StringDecoder.decode(new byte[]{}, 159) + message;
        Log.d(StringDecoder.decode(new byte[]{}, 155), message);
    }
}
