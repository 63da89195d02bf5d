package com.talmetec;

import java.util.HashMap;
import java.util.Map;

import analytics.report.StatReporter;

/** Reports an event with its values (as text) to the app's statistics (StatReporter). */
public final class ReportHelper {
    private ReportHelper() {
    }

    public static void report(String topic, Map<String, Object> values) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        StatReporter.report(topic, params);
    }
}
