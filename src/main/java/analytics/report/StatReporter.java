/*
 * Sends named analytics events with string parameters, and tracks a progress level that only rises
 * and emits timed milestone events. report, reportEvent and reportSingle all lead to sendReport,
 * which copies the parameters, logs the name and passes both to eigrix.gDGtBferJgOEG. updateLevel
 * keeps the static level and startTime between calls. fetchWithCallback runs an HTTP post on a
 * background executor and reports the outcome through ResultCallback.
 */
package analytics.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.xftwrb.eigrix;

import java.util.HashMap;
import java.util.Map;

import app.config.loader.Logger;
import app.config.loader.AppTimeTracker;
import app.config.loader.KvStore;
import app.log.http.HttpClient;
import app.log.http.HttpResponse;
import app.config.executor.BackgroundExecutor;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class StatReporter {

    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Starts at -1, so the first updateLevel call with a level of 0 or more is accepted.
     */
    public static int level = -1;
    /**
     * Stays 0 until updateLevel first accepts a level, and durations are measured from it.
     */
    public static long startTime;

    public static void report(String eventName, Map<String, String> extraParams) {
        StatReporter.sendReport(eventName, extraParams, false);
    }

    public static void sendReport(
        String eventName,
        Map<String, String> extraParams,
        boolean skipIfFallback
    ) {

        // Entries go into a new map, so later changes to the caller's map do not alter what is
        // sent. A null extraParams sends an empty map.
        Map<String, String> params = new HashMap<>();
        if (null != extraParams) {
            for (String key : extraParams.keySet()) {
                params.put(key, extraParams.get(key));
            }
        }

        Logger.logDebug(
            StringDecoder.decode(new byte[]{}, 75),
            StringDecoder.decode(new byte[]{}, 193) + eventName
        );

        eigrix.gDGtBferJgOEG(eventName, params);
    }

    public static void fetchWithCallback(
        String url,
        ResultCallback callback
    ) {
        Logger.logDebug(
            StringDecoder.decode(new byte[]{}, 94),
            StringDecryptor.decrypt(new byte[]{}, 223) + url
        );

        // The post runs on an executor thread, so the callback is invoked there and not on the
        // caller's thread.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();

                HttpResponse response = client.postJson(url, "");

                // Only status 200 counts as success, and the callback then gets the response URL.
                // Any other status delivers an empty string, so callers must treat an empty result
                // as failure. A null callback is allowed.
                if (response.getStatusCode() == 200) {
                    Logger.logDebug(
                        StringDecryptor.decrypt(new byte[]{}, 71),
                        StringDecryptor.decrypt(new byte[]{}, 251) + response.getUrl()
                    );
                    if (callback != null) {
                        callback.onResult(response.getUrl());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("");
                    }
                    Logger.logDebug(
                        StringDecoder.decode(new byte[]{}, 55),
                        StringDecryptor.decrypt(new byte[]{}, 101)
                    );
                }
            }
        });
    }

    public static void reportEvent(String eventName) {
        // The event name is both the single parameter key and its value. For example,
        // reportEvent("x") sends event "x" with {x=x}.
        StatReporter.reportSingle(eventName, eventName);
    }

    public static void reportSingle(String eventName, String paramValue) {
        Map<String, String> params = new ArrayMap<>(1);
        params.put(eventName, paramValue);

        report(eventName, params);
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void updateLevel(int currentLevel) {

        // Levels only move up. A repeated or lower level, such as 2 after 3, returns without
        // reporting, so each milestone fires at most once while these static fields hold.
        if (currentLevel <= level) {
            return;
        }

        level = currentLevel;
        // Because startTime is set only on the first accepted level, later milestones measure time
        // from that first one.
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }

        String eventName = "";
        switch (level) {
            case 1:
                eventName = StringDecoder.decode(new byte[]{}, 100);
                break;
            case 2:
                eventName = StringDecryptor.decrypt(new byte[]{}, 174);
                break;
            case 3:
                eventName = StringDecoder.decode(new byte[]{}, 111);
                break;
            default:
                break;
        }

        // Levels outside 1 to 3 leave the name empty and send nothing, even though level and
        // startTime have already been updated.
        if (eventName.length() > 0) {

            Map<String, String> params = new ArrayMap<>(1);

            final String cpuAbi = Build.CPU_ABI;

            params.put(StringDecryptor.decrypt(new byte[]{}, 9), cpuAbi);

            // elapsed time since first level, capped at ten minutes and rounded down to 100 ms
            long duration = System.currentTimeMillis() - startTime;
            // For example, 12345 ms becomes 12300 and 700000 ms becomes 600000. A negative
            // difference, which happens if the wall clock moves backwards, is sent as -1.
            if (duration > 600000) {
                duration = 600000;
            } else if (duration >= 0) {
                duration = duration/100 * 100;
            } else {
                duration = -1;
            }
            params.put(StringDecoder.decode(new byte[]{}, 34), duration + "");

            // For one milestone, an additional event with the same parameters is reported before
            // the milestone itself.
            if (eventName.equals(StringDecoder.decode(new byte[]{}, 166))) {
                StatReporter.report(StringDecryptor.decrypt(new byte[]{}, 86), params);
            }

            StatReporter.report(eventName, params);

            if (TextUtils.equals(eventName, StringDecryptor.decrypt(new byte[]{}, 65))) {

                // The stored integer gates this extra event, which is sent only while the value
                // read is 0. A 1 is stored before the report goes out.
                int startReported = KvStore.getInt(StringDecoder.decode(new byte[]{}, 199), 0);
                if (startReported == 0) {
                    Map<String, String> adParams = new HashMap<>();
                    long openTs = AppTimeTracker.sharedInstance().getElapsedMillis();
                    adParams.put(StringDecoder.decode(new byte[]{}, 73), openTs + "");

                    KvStore.putInt(StringDecoder.decode(new byte[]{}, 164), 1);
                    StatReporter.report(
                        StringDecryptor.decrypt(new byte[]{}, 248),
                        adParams
                    );
                }
            }
        }
    }
}
