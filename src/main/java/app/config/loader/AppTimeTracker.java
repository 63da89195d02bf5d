/*
 * Keeps a process-wide record of the first-launch and current-launch times, persisted through
 * KvStore, and computes elapsed time since each. KvStore.init calls init. Until init runs, both
 * times stay 0 and the elapsed values count from the epoch.
 */
package app.config.loader;

import app.base.SingletonBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AppTimeTracker extends SingletonBase {

    public long firstLaunchTime;
    public long lastStartTime;

    public static AppTimeTracker sharedInstance() {
        return (AppTimeTracker) SingletonBase.getInstance(AppTimeTracker.class);
    }

    /** 读取首次启动时间, 并记录本次启动时间 */
    public void init() {
        long nowMillis = System.currentTimeMillis();
        firstLaunchTime = KvStore.getLong(StringDecryptor.decrypt2(new byte[]{}, 28), 0);
        // A stored 0 is treated as unset, so the current time is written and used as the
        // first-launch time.
        if (0 == firstLaunchTime) {
            KvStore.putLong(StringDecryptor.decrypt2(new byte[]{}, 79), nowMillis);
            firstLaunchTime = nowMillis;
        }
// 记录本次启动时间
        long previousStartTime = KvStore.getLong(StringDecryptor.decrypt2(new byte[]{}, 208), 0);
        KvStore.putLong(StringDecoder.decode(new byte[]{}, 5), nowMillis);
        lastStartTime = nowMillis;
    }

    /** 获取距离首次激活时间已过多少毫秒 */
    public long getElapsedMillis() {
        long currentMillis = System.currentTimeMillis();
        // Returns 0 instead of a negative value when the clock now reads earlier than the stored
        // time, as after the device clock is set back.
        if (currentMillis > firstLaunchTime) {
            return currentMillis - firstLaunchTime;
        }
        return 0;
    }

    /** 获取距离最后一次打开app所经过的时间，单位：s */
    public int getElapsedSeconds() {
        long currentMillis = System.currentTimeMillis();
        if (currentMillis > lastStartTime) {
            // Integer division drops the fraction, so 2,999 ms since the last start gives 2
            // seconds.
            return (int) ((currentMillis - lastStartTime) / 1000);
        }
        return 0;
    }
}
