/*
 * Measures time in whole seconds using the device's elapsed-realtime clock and stores running
 * totals in the key-value store. start records a base time; pause, via accumulate, adds the
 * seconds since that base to the session and total counts. It also adds them to the daily count if
 * the stored date is today, and to the rolling count if a stored timestamp lies within the last 24
 * hours. It then resets the base.
 */
package app.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.device.DeviceInfoHelper;

import app.config.loader.KvStore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SessionTimer {
    public long startTime;
    public long sessionSeconds;
    public long rollingSeconds;
    public long totalSeconds;
    public long dailySeconds;

    public void onCreate() {
    }

    public void start() {
        startTime = DeviceInfoHelper.getElapsedRealtime();
    }

    public void pause() {
        accumulate();
    }

    public void onDestroy() {
    }

    public final String currentDate() {
        // Formats the current date with a fixed pattern in the China locale, for isToday to
        // compare against the stored date.
        return new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 12), Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    public boolean isToday() {
        String preDate2 = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 232), "");
        return preDate2.equals(this.currentDate());
    }

    public boolean isRollingWindow() {
        long preHours = KvStore.getLong(StringDecoder.decode(new byte[]{}, 95), 0);
        long diff = System.currentTimeMillis() - preHours;
        // The window is (0, 86,400,000] ms: a stored time 2 hours ago gives diff 7,200,000 and
        // true; a missing value reads as 0, so diff is the whole epoch time and the result is
        // false; a future timestamp gives a negative diff and false.
        return diff > 0 && diff <= 24 * 3600 * 1000;
    }

    public void accumulate() {
        // A startTime of 0 means start was never called, and accumulate then does nothing.
        if (startTime > 0) {
            long current = DeviceInfoHelper.getElapsedRealtime() - startTime;
            // Integer division drops the remainder: 2,999 ms counts as 2 seconds and under 1,000
            // ms adds nothing, yet the base still resets below, so the fraction is lost.
            long currentSecond = current / 1000;
            if (currentSecond > 0) {
                sessionSeconds += currentSecond;
                totalSeconds += currentSecond;
                KvStore.putLong(StringDecoder.decode(new byte[]{}, 18), totalSeconds);
                if (isToday()) {
                    dailySeconds += currentSecond;
                    KvStore.putLong(StringDecoder.decode(new byte[]{}, 159), dailySeconds);
                }
                if (isRollingWindow()) {
                    rollingSeconds += currentSecond;
                    KvStore.putLong(StringDecoder.decode(new byte[]{}, 132), rollingSeconds);
                }
            }
            startTime = DeviceInfoHelper.getElapsedRealtime();
        }
    }
}
