/*
 * Reads the current sticky broadcast for a decoded intent action without registering any receiver,
 * and copies five integer extras into a map under separately decoded keys. A missing context, no
 * sticky intent or any exception returns the map as built so far, so callers get an empty map
 * instead of an exception.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.mobilead.antifraud.report.ContextHolder;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;

public final class BatteryInfo {
    public static Map<String, Integer> getBatteryInfo() {
        Map map = new HashMap();
        Context context = ContextHolder.context;
        if (context == null) {
            return map;
        } else {
            try {
                // A null receiver makes registerReceiver only return the last sticky intent
                // matching the filter, or null if none exists, so nothing needs unregistering
                // later.
                Intent batteryIntent = context.registerReceiver(null, new IntentFilter(StringDecoder.decode(new byte[0], 70)));
                if (batteryIntent == null) {
                    return map;
                } else {
                    int level = batteryIntent.getIntExtra(StringDecoder.decode(new byte[0], 30), 0);
                    int plugged = batteryIntent.getIntExtra(StringDecoder.decode(new byte[0], 14), 0);
                    // Only this extra falls back to 100 when absent; the others fall back to 0.
                    int scale = batteryIntent.getIntExtra(StringDecoder.decode(new byte[0], 92), 100);
                    int temperature = batteryIntent.getIntExtra(StringDecoder.decode(new byte[0], 80), 0);
                    int voltage = batteryIntent.getIntExtra(StringDecoder.decode(new byte[0], 162), 0);
                    // Keys are decoded separately from the extra names read above, so a key need
                    // not equal the extra whose value it holds.
                    map.put(StringDecoder.decode(new byte[0], 92), level);
                    map.put(StringDecoder.decode(new byte[0], 234), plugged);
                    map.put(StringDecoder.decode(new byte[0], 139), scale);
                    map.put(StringDecoder.decode(new byte[0], 81), temperature);
                    map.put(StringDecoder.decode(new byte[0], 95), voltage);
                    return map;
                }
            } catch (Exception e) {
                return map;
            }
        }
    }
}
