package com.xftwrb;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for an outside statistics library that StatReporter hands its events to (not in the
 * tree, not served): it writes each event with its parameters to the log.
 */
public final class eigrix {
    private eigrix() {
    }

    public static void gDGtBferJgOEG(String event, Map<String, String> params) {
        Log.i("eigrix", event + " " + params);
    }
}
