package com.vivo.unionsdk.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Stops a second call of the same method within a short time (a double tap on pay or login). */
public class DoubleCallInterceptor {
    private static final long INTERVAL_MILLIS = 500L;
    private static final Map<String, Long> LAST_CALLS = new HashMap<>();

    public static synchronized boolean intercept(String method) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CALLS.put(method, now);
        return last != null && now - last < INTERVAL_MILLIS;
    }
}
